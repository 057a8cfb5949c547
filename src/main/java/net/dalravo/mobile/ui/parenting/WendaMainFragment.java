/*
 * Shows one question's detail screen in a pull-to-refresh list. The header is filled from the
 * launching Intent's extras, the list body comes from the question-detail response, and two
 * footers hold follow-up entries and similar questions. When the view is created, the detail and
 * similar-question requests are sent; pull-down repeats both, and pull-up sends a paged request.
 * The isLoading flag is set before each pull-triggered request and cleared in onRefreshSuccess,
 * which every detail and paged callback calls, so a second pull is ignored until the current
 * request finishes.
 */
package net.dalravo.mobile.ui.parenting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ServerContents;
import net.dalravo.mobile.adapter.ImageGridAdapter;
import net.dalravo.mobile.adapter.SimilarQuestionAdapter;
import net.dalravo.mobile.adapter.WendaAfterAdapter;
import net.dalravo.mobile.adapter.WendaMainAdapter;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.QuestionBean;
import net.dalravo.mobile.ui.bean.QuestionDetail;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

public class WendaMainFragment extends BaseFragment {
	private MyApplication application;
	/**
	 * Set by the refresh listener before it sends a request and cleared only by onRefreshSuccess,
	 * so it blocks overlapping pull-down and pull-up requests.
	 */
	protected boolean isLoading = false;

	private WendaMainAdapter adapter;
	private TextView answerCount;

	private LinearLayout answerCountLayout;
	private PullToRefreshListView mRefreshView;
	/**
	 * True from sending a detail or paged request until either of its callbacks runs.
	 */
	private boolean waitServer = false;
	/**
	 * Page counter for the pull-up request. getQuestionDetail resets it to 1, pull-up increments
	 * it, and both getData callbacks decrement it again.
	 */
	private int mPageNo = 1;
	private int mPageNo1 = 1;

	private View questionView;
	private View wendaAfterView;
	private MyListView wendaafterListView;
	private View similarView;
	private TextView changeQuestion;
	private MyListView similarListView;
	private SimilarQuestionAdapter similarQuestionAdapter;

	/**
	 * Static, so it outlives this fragment instance. refreshView passes the current value into
	 * WendaMainAdapter before replacing it, so the main adapter receives the follow-up adapter
	 * built from an earlier response.
	 */
	public static WendaAfterAdapter wdaAdapter;
   
	ListView mListview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wenda_main, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		mRefreshView =(PullToRefreshListView) view
				.findViewById(R.id.wenda_main_refreshview);
		mListview=mRefreshView.getRefreshableView();
		// BOTH enables the pull-down and pull-up gestures, which are routed to the two callbacks
		// of OnRefreshListener2 below.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down reloads both the question detail and the similar list. Only the detail
				// callback clears isLoading, through onRefreshSuccess.
				if (!isLoading) {
					isLoading = true;
					getQuestionDetail();
					getSame();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!isLoading) {
					isLoading = true;
					// The page is advanced before getData builds its URL; getData's callbacks step
					// it back.
					mPageNo++;
					getData();
				}
			}
		});
		
		// The requests are sent before the header and footers exist. Their callbacks arrive
		// asynchronously, after this method has added the views they use.
		getQuestionDetail();
		getSame();
		
		questionView=LayoutInflater.from(getActivity()).inflate(R.layout.question_headview, null);
		initQuestionView(questionView);
		// The header and footers are attached here, before refreshView calls setAdapter on this
		// list.
		mListview.addHeaderView(questionView);
		
		
		
		wendaAfterView=LayoutInflater.from(getActivity()).inflate(R.layout.question_wendaafter, null);
		initWendaAfterView(wendaAfterView);
		mListview.addFooterView(wendaAfterView);
		
		similarView=LayoutInflater.from(getActivity()).inflate(R.layout.question_similar, null);
		initSimilarView(similarView);
		mListview.addFooterView(similarView);
		
		// The similar-questions footer is kept only when the Intent carries a non-empty tagIdstr.
		if(TextUtils.isEmpty(getActivity().getIntent().getStringExtra("tagIdstr"))){
			mListview.removeFooterView(similarView);
		}
		
	}

	/**
	 * Fetches page 1 of similar questions and shows at most three of them. When more than three
	 * arrive, the change control swaps in three random ones. A failure only shows its message as a
	 * toast, and only while the fragment is attached.
	 */
	private void getSame() {
		HttpUtils_2 httpUtils = new HttpUtils_2(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, getSameUrl(1),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
                        if(getActivity()!=null)
						ToastFactory.showToast(getActivity(), msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						QuestionBean bean=new Gson().fromJson(responseInfo.result, QuestionBean.class);
						if(bean.getData().size()>0){
							final ArrayList<QuestionBean.DataBean> arrayList=(ArrayList<QuestionBean.DataBean>) bean.getData();
							ArrayList<QuestionBean.DataBean> initList=new ArrayList<QuestionBean.DataBean>();
							// Fewer than four results are shown as they are; otherwise only the
							// first three are shown. For example, 2 results show both, while 7
							// results show items 0 to 2 and enable shuffling.
							if(arrayList.size()<4){
								initList=arrayList;
							}else{
								initList.add(arrayList.get(0));
								initList.add(arrayList.get(1));
								initList.add(arrayList.get(2));
							}
						    similarQuestionAdapter=new SimilarQuestionAdapter(getActivity(), initList);
						    similarListView.setAdapter(similarQuestionAdapter);
						    // The change listener is attached only for more than three results, so
						    // getRandomList always draws three distinct entries from at least
						    // four.
						    if(arrayList.size()>3){
							    changeQuestion.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									similarQuestionAdapter.changeList(getRandomList(arrayList));
									
								}
								// Picks three distinct random entries from the list
								private ArrayList<QuestionBean.DataBean> getRandomList(final ArrayList<QuestionBean.DataBean> arrayList) {
									ArrayList<QuestionBean.DataBean> arrayList2=new ArrayList<QuestionBean.DataBean>();
									// Draws indexes at random and rejects any element already
									// taken, comparing by reference, until three are collected.
									// The result keeps draw order.
									int i=0;
									while(i<3){
								    // Math.random() is in [0,1), so with 5 entries the index falls
								    // in 0 to 4.
								    int index = (int) (Math.random() * arrayList.size());
								    boolean flag=true;
								    for(int j=0;j<i;j++){
								    	if((arrayList.get(index)==arrayList2.get(j))){
								    		flag=false;
								    		break;
								    	}
								    }
								    if(flag){
								    	arrayList2.add(arrayList.get(index));
								    	i++;
								    }
									}
									return arrayList2;
								}
							});  
						    }
						}else{
							mListview.removeFooterView(similarView);
						}
				
					}
				});
	}

	/**
	 * Sends the detail URL while mPageNo holds the advanced page. Both callbacks end the refresh
	 * and step mPageNo back to its value before the pull-up; the response body is not read.
	 */
	protected void getData() {
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(1000);
		waitServer = true;
		httputils.send(HttpRequest.HttpMethod.GET, getSendUrl(mPageNo),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						waitServer = false;
						onRefreshSuccess();
						mPageNo--;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						waitServer = false;
						onRefreshSuccess();
						mPageNo--;
					}
				});
	}

	/**
	 * Builds the similar-question query from the Intent's questionid and tagIdstr, with a fixed
	 * page size of 20 and the given page number.
	 */
	private String getSameUrl(int pager) {
		StringBuilder builder = new StringBuilder("http://api.wenda.example/photo.asmx/GetSameQuestionList?");
		builder.append("questionId="
				+ getActivity().getIntent().getStringExtra("questionid"));
		builder.append("&tagIdStr="
				+ getActivity().getIntent().getStringExtra("tagIdstr"));
		builder.append("&pagesize=20");
		builder.append("&page="+pager);
		return builder.toString();
	}

	/**
	 * Fills the header only from the launching Intent's extras, so nothing here waits for the
	 * network. All filling is skipped when the fragment is detached.
	 */
	private void initQuestionView(View view) {
		CircleImageBorderView avatar = (CircleImageBorderView) view.findViewById(R.id.question_avatar);
		TextView userName = (TextView) view.findViewById(R.id.question_userName);
		TextView createTime = (TextView) view.findViewById(R.id.question_create);
		TextView questionText = (TextView) view.findViewById(R.id.question_text);
		TextView questionTitle = (TextView) view.findViewById(R.id.question_title);
		MyGridView gridView = (MyGridView) view.findViewById(R.id.questionimages);
		answerCountLayout = (LinearLayout) view.findViewById(R.id.answer_count_layout);
		answerCount = (TextView) view.findViewById(R.id.answer_count);
		TextView childSex=(TextView) view.findViewById(R.id.child_sex);
		TextView childAge=(TextView) view.findViewById(R.id.child_age);
		TextView questionPv=(TextView) view.findViewById(R.id.question_pv);
		TextView tagList=(TextView) view.findViewById(R.id.tag_list);
		if(getActivity()!=null){
			tagList.setText(getActivity().getIntent().getStringExtra("tagNamestr").replace(",", "   "));
		WindowManager wm= (WindowManager) getActivity().getWindowManager();
	     ArrayList<String> imageList=getActivity().getIntent().getStringArrayListExtra("images");
	     // The images extra must be present here; an empty list hides the grid.
	     if(imageList.size()>0){
	    	gridView.setVisibility(View.VISIBLE);
	     ImageGridAdapter gridAdapter = new ImageGridAdapter(getActivity(), imageList, wm);
	     gridView.setAdapter(gridAdapter);
	     }else{
	    	 gridView.setVisibility(View.GONE);
	     }
		if(TextUtils.isEmpty(getActivity().getIntent().getStringExtra("text"))){
			questionText.setVisibility(View.GONE);
		}
		
		
		   // When userName is present, UserType "2" shows the name alone and any other type
		   // appends a fixed suffix. When it is absent, a fixed anonymous label is chosen by the
		   // same UserType test, so UserType must be present in both branches.
		   if(getActivity().getIntent().getStringExtra("userName")!=null&&!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("userName"))){
				if(getActivity().getIntent().getStringExtra("UserType").equals("2")){
					userName.setText(getActivity().getIntent().getStringExtra("userName"));
				}else{
					userName.setText(getActivity().getIntent().getStringExtra("userName")+"\u7684\u5bb6\u957f");
				}
			}else{   
			if( getActivity().getIntent().getStringExtra("UserType").equals("2")){
				userName.setText("\u533f\u540d\u7528\u6237");
			}else{
				userName.setText("\u533f\u540d\u7528\u6237\u7684\u5bb6\u957f");
			}
			}
			questionTitle.setText(getActivity().getIntent().getStringExtra("title"));
			questionText.setText(getActivity().getIntent().getStringExtra("text"));
	
		childAge.setText("\u5b9d\u8d1d\u5e74\u9f84\uff1a"+getActivity().getIntent().getStringExtra("childAge"));
		childSex.setText("\u5b9d\u8d1d\u6027\u522b\uff1a"+getActivity().getIntent().getStringExtra("childSex"));
		questionPv.setText(getActivity().getIntent().getStringExtra("pv"));
		ImageLoader.getInstance().displayImage(
				getActivity().getIntent().getStringExtra("avatar"),
				avatar, ImageViewOptions.getWendaPersonPicOptions());
		String originTime=getActivity().getIntent().getStringExtra("createTime");
		if (originTime != null) {
			// Keeps the first 19 characters and replaces the 'T' separator with a space before
			// parsing with Util.mDateFormat5. A value shorter than 19 characters throws here. A
			// parse failure is only logged and leaves the time text unset.
			String parsedOriginTime = originTime.substring(0,
					19).replace("T", " ");
			try {
				long createTimeLong = Util.mDateFormat5.parse(parsedOriginTime)
						 .getTime();
				createTime.setText(Util.getTimeAgoYuer(createTimeLong,getActivity()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	 // The view count is hidden only when the Intent explicitly passes public=false; a missing
	 // extra counts as public.
	 if(!getActivity().getIntent().getBooleanExtra("public", true)){
			questionPv.setVisibility(View.GONE);
			
		}
		}
		
	}

	private void initWendaAfterView(View view) {
		wendaafterListView = (MyListView) view.findViewById(R.id.wendaafter_question_listview);
	}

	private void initSimilarView(View view) {
		changeQuestion = (TextView) view.findViewById(R.id.question_change);
		similarListView = (MyListView) view.findViewById(R.id.similar_question_listview);
	}

	/**
	 * Resets the page to 1 and loads the question detail. Both outcomes end the refresh, and only
	 * a success rebuilds the list through refreshView.
	 */
	protected void getQuestionDetail() {
		mPageNo = 1;
		HttpUtils_2 httputils = new HttpUtils_2(15000);
		httputils.configCurrentHttpCacheExpiry(1000);
		waitServer = true;
		httputils.send(HttpRequest.HttpMethod.GET, getSendUrl(1),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						waitServer = false;
						onRefreshSuccess();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					
						waitServer = false;
						onRefreshSuccess();
						refreshView(responseInfo);
					}
				});
	}

	/**
	 * Built from the logged-in user's id, a fixed uType of 1 and the Intent's questionid. The
	 * pager argument does not appear in the URL.
	 */
	private String getSendUrl(int pager) {
		StringBuilder builder = new StringBuilder("http://api.wenda.example/photo.asmx/GetQuestionDetail?");
		builder.append("uId=" + application.getUser_2().getLoginInfo().getUserid());
		builder.append("&uType=1");
		builder.append("&questionId="
				+ getActivity().getIntent().getStringExtra("questionid"));
		return builder.toString();
	}

	/**
	 * Parses the body into QuestionDetail and replaces both the list adapter and the follow-up
	 * footer's adapter. The list is made visible even when the fragment is detached, but the
	 * adapters are rebuilt only while it is attached.
	 */
	public void refreshView(ResponseInfo<String> responseInfo) {
		QuestionDetail bean = new Gson().fromJson(responseInfo.result,
					QuestionDetail.class);
                mListview.setVisibility(View.VISIBLE);
	            if(getActivity()!=null){
	            WindowManager wm= (WindowManager) getActivity().getWindowManager();  
				adapter = new WendaMainAdapter(getActivity(), bean,wm,wdaAdapter);
				mListview.setAdapter(adapter);
				wdaAdapter=new WendaAfterAdapter(getActivity(), bean.getData().getQuestionAfters()); 
				wendaafterListView.setAdapter(wdaAdapter);
	            }
		
	}

	private void getQuestionAfterMore() {
		
	}

	/**
	 * Builds a follow-up query with the user taken from the PersonId extra, uType 2, public
	 * entries only, 10 per page, ordered by sendAt ascending.
	 */
	private String getQuestionAfterUrl(int pager) {
		StringBuilder builder = new StringBuilder(ServerContents.URL_QUESTIONAFTER);
		builder.append("?uId="
				+ getActivity().getIntent().getStringExtra("PersonId"));
		builder.append("&uType=2");
		builder.append("&questionId="
				+ getActivity().getIntent().getStringExtra("questionid"));
		builder.append("&public=true");
		builder.append("&limit=10");
		builder.append("&page=" + pager);
		builder.append("&orderBy=sendAt");
		builder.append("&ascending=true");
		return builder.toString();
	}

	/**
	 * Clears isLoading, closes the pull indicator if it is showing, and stamps the loading layout
	 * with the current time in a month-day hour-minute pattern.
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"\u66f4\u65b0\u4e8e "
						+ Util.getFormatDate("MM\u6708dd\u65e5 HH\u65f6mm\u5206"));
	}
	

}
