/*
 * Shows the album menu of three tiles: class videos, class album and footprints. Each tile starts
 * its own screen through a single click listener that switches on the view id. The fragment also
 * keeps the application object, so that gainOederStatus can read the logged-in user's ids on a
 * worker thread and pass them to the order-status API call.
 */
package net.dalravo.mobile.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.student.FootprintFragmentActivity_;
import net.dalravo.mobile.ui.teacher.ClassAlbumListFragmentActivity_;

public class AlbumFragment extends BaseFragment implements View.OnClickListener {

	private MyApplication application;
	
	private LinearLayout classVideoLayout;
	private LinearLayout classPicLayout;
	private LinearLayout personPicLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application is captured here because gainOederStatus reads the login info from it
		// later.
		application = (MyApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_album, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		classVideoLayout = (LinearLayout) view.findViewById(R.id.layout_class_video);
		classPicLayout = (LinearLayout) view.findViewById(R.id.layout_class_pic);
		personPicLayout = (LinearLayout) view.findViewById(R.id.layout_person_pic);
		
		// All three tiles share this fragment as listener, and onClick tells them apart by view
		// id.
		classVideoLayout.setOnClickListener(this);
		classPicLayout.setOnClickListener(this);
		personPicLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 班级视频
		case R.id.layout_class_video:
				// No extras are put on any of the three intents, so each target screen starts
				// without data from this fragment.
				Intent intent = new Intent();
				intent.setClass(getActivity(), VideoListActivity.class);
				startActivity(intent);
			break;
			
		// 班级相册
		case R.id.layout_class_pic:
			Intent intent2;
			intent2 = new Intent(getActivity(), ClassAlbumListFragmentActivity_.class);
			getActivity().startActivity(intent2);
			break;
			
		// 宝贝足迹
		case R.id.layout_person_pic:
			Intent intent3;
			intent3 = new Intent(getActivity(), FootprintFragmentActivity_.class);
			getActivity().startActivity(intent3);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Runs the lookup on a new plain thread each time it is called, so the caller's thread is
	 * never blocked. The handler and request code are passed unchanged to
	 * ApiService.getOrderStatus.
	 */
	public void gainOederStatus(final Handler mHandler, final int requestcode) {
		new Thread() {
			public void run() {
				super.run();
				// Appending an empty string turns each id into a String before the call.
				String mUserid = application.getUser_2().getLoginInfo()
						.getUserid()
						+ "";
				String mGardenid = application.getUser_2().getLoginInfo()
						.getGardenID()
						+ "";
			ApiService.getOrderStatus(mUserid, mGardenid,
						mHandler, requestcode);
			}
		}.start();
	}
}
