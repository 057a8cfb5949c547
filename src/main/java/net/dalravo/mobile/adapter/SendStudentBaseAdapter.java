/*
 * Lists the students that a topic is sent to, each row showing an avatar, a name and a status tip.
 * The tip text depends on the topic type, which is converted from its string form to an enum on
 * every bind, and on whether the student's entry is finished. For multi-image topics the tip also
 * reports how many pictures are uploaded and how many still fit under the picture limit. Rows are
 * recycled through InfoHolder, whose views are looked up once in initHoldView.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.ui.bean.SendStudentInfoData;

/**
 * @description:Sender's list baseadapter class
 * 
 */
public class SendStudentBaseAdapter extends BaseAdapter {

	/**
	 * Placeholder avatar for loading, empty URI and failure, caching in memory and on disc, and a
	 * 200 ms fade-in, shared by all rows.
	 */
	protected DisplayImageOptions options;
	/**
	 * The constructor replaces this empty initial list with the caller's list itself.
	 */
	private ArrayList<SendStudentInfoData.SendStudentInfo> sendStudentList = new ArrayList<SendStudentInfoData.SendStudentInfo>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The default of 8 is always overwritten by the constructor argument. It is the upper bound
	 * used only by the MultImage tip.
	 */
	private int pictureLimit = 8;
	/**
	 * Kept as the raw string and converted in getView for every row.
	 */
	private String TopicType;

	/**
	 * 构造函数
	 * @param context
	 * @param TopicType 题目类型
	 * @param pictureLimit 图片数量上限
	 * @param sendStudentList 发送学生的列表
	 */
	public SendStudentBaseAdapter(Context context,String TopicType,int pictureLimit,
			ArrayList<SendStudentInfoData.SendStudentInfo> sendStudentList) {
		mContext = context;
		this.TopicType = TopicType;
		mInflater = LayoutInflater.from(context);
		this.pictureLimit = pictureLimit;
		this.sendStudentList = sendStudentList;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200))
				.build();
	}

	@Override
	public int getCount() {
		return sendStudentList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return sendStudentList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View childView;
		InfoHolder infoHolder;
		if (convertView == null) {
			childView = mInflater.inflate(R.layout.list_item_send_student,
					parent, false);
			infoHolder = new InfoHolder();
			initHoldView(infoHolder, childView);
			childView.setTag(infoHolder);
		} else {
			childView = convertView;
			infoHolder = (InfoHolder) childView.getTag();
		}
		SendStudentInfoData.SendStudentInfo sendStudentInfoItem = sendStudentList.get(position);
		infoHolder.name.setText(sendStudentInfoItem.getStudentName());
		int pictureNum = sendStudentInfoItem.getPictureUploadSize();
		boolean isFinsih = sendStudentInfoItem.isFinish();
		// A type with no case falls to default and leaves the tip untouched, so a recycled row
		// keeps the text from its previous binding.
		switch (TopicInfo.TopicInfoType.StringToEnum(TopicType)) {
		case TableAssess:
			// Unfinished rows get an empty string, which clears any tip left over from a recycled
			// row.
			if(isFinsih){
				infoHolder.pictureNumTip.setText("表格内容已填写");
			}else{
				infoHolder.pictureNumTip.setText("");
			}
			break;
		case TableScore:
			if(isFinsih){
				infoHolder.pictureNumTip.setText("已有评分");
			}else{
				infoHolder.pictureNumTip.setText("");
			}
			break;
		// Text and Video are the only cases that show a message when the entry is unfinished.
		case Text:
			if(isFinsih){
				infoHolder.pictureNumTip.setText("已有文本信息");
			}else{
				infoHolder.pictureNumTip.setText("无文本信息");
			}
			break;
		case MultImage:
			if(isFinsih){
				// Example with a limit of 8: 3 pictures gives "已有3张图片还能添5张". A count of 8 or more
				// gives the full message instead.
				if(pictureNum<pictureLimit){
					infoHolder.pictureNumTip.setText("已有"+pictureNum+"张图片还能添"+(pictureLimit-pictureNum)+"张");
				}else{
					infoHolder.pictureNumTip.setText("图片数量已满");
				}
			}else{
				infoHolder.pictureNumTip.setText("");
			}
			break;
		case Image:
			if(isFinsih){
				infoHolder.pictureNumTip.setText("已有图片");
			}else{
				infoHolder.pictureNumTip.setText("");
			}
			break;
		case TableMultiple:
			if(isFinsih){
				infoHolder.pictureNumTip.setText("表格内容已填写");
			}else{
				infoHolder.pictureNumTip.setText("");
			}
			break;
		case Aideo:
			if(isFinsih){
				infoHolder.pictureNumTip.setText("已有音频内容");
			}else{
				infoHolder.pictureNumTip.setText("");
			}
			break;
		case Video:
			if(isFinsih){
				infoHolder.pictureNumTip.setText("已有视频内容");
			}else{
				infoHolder.pictureNumTip.setText("编写视频描述");
			}
			break;
		default:
			break;
		}

		// Loaded on every bind, so a recycled row's avatar is replaced, with the placeholder shown
		// until the image arrives.
		ImageLoader.getInstance().displayImage(sendStudentInfoItem.getLogo(),
				infoHolder.avatar, options);
		return childView;
	}

	/**
	 * Called only when a row is first inflated. The found views then live in the holder stored as
	 * the row's tag.
	 */
	private void initHoldView(InfoHolder infoHolder, View childView) {
		infoHolder.avatar = (ImageView) childView
				.findViewById(R.id.send_student_avatar);
		infoHolder.name = (TextView) childView
				.findViewById(R.id.send_student_name);
		infoHolder.pictureNumTip = (TextView) childView
				.findViewById(R.id.send_student_tip);
	}

	public class InfoHolder {
		private ImageView avatar;
		private TextView name;
		private TextView pictureNumTip;
	}

}
