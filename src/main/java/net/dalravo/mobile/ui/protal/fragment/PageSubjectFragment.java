package net.dalravo.mobile.ui.protal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.SubjectData;
import net.dalravo.mobile.db.SubjectDatabaseHlper;
import net.dalravo.mobile.db.comparator.PageSubjectComprator;
import net.dalravo.mobile.ui.ItemListSubjectFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.PageSubjectData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.PageSubjectFragmentActivity;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.Util;

@EFragment
public class PageSubjectFragment extends
		ItemListSubjectFragment<PageSubjectData.PageSubject> {

	@App
	public MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;
	private static final String TAG = "PageSubjectFragment ";
	private SubjectDatabaseHlper mSubjectDatabaseHlper;
	private ChatDatabaseHlper chatDatabaseHelper;
	private boolean isLoad = false;
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSubjectDatabaseHlper = new SubjectDatabaseHlper(getActivity());
		chatDatabaseHelper = new ChatDatabaseHlper(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading_sns;
	}

	@Override
	public Loader<List<PageSubjectData.PageSubject>> onCreateLoader(int id,
			Bundle args) {
		LogHelper.i(TAG, "onCreateLoader");
		Date d = new Date();
		d.setDate(d.getDate() - 7);
		String defaultTime = Constance.DateFormat1.format(d);

		final SpUtil sf = new SpUtil(getActivity(), "exit_info");
		String lastCheckTime = sf.getValue(application.getUser_2()
				.getLoginInfo().getUserid()
				+ "last_check_subject_time", defaultTime);
		
		long longLastCheckTime = Util.getLongTime(lastCheckTime);
		String lastExitTime;
		try {
			lastExitTime = sf.getValue(
					application.getUser_2().getLoginInfo().getUserid() + "",
					defaultTime);
		} catch (Exception e) {
			lastExitTime = defaultTime;
		}
		String requesTime = "";
		long longLastExitTime = Util.getLongTime(lastExitTime);

		if (longLastCheckTime > longLastExitTime) {
			requesTime = lastCheckTime;
		} else if (longLastCheckTime < longLastExitTime) {
			requesTime = lastExitTime;
		} else if (longLastCheckTime == longLastExitTime) {
			requesTime = lastExitTime;
		}
		
		LogHelper.i(TAG, "requesTime:"+requesTime);

		Date date = new Date();
		lastExitTime = Constance.DateFormat1.format(date);
		sf.setValue(application.getUser_2().getLoginInfo().getUserid()
				+ "last_check_subject_time", lastExitTime);
		
		final String requesTime2 = requesTime;
		final List<PageSubjectData.PageSubject> initialItems = items;

		return new ThrowableLoader<List<PageSubjectData.PageSubject>>(
				getActivity(), items) {
			@Override
			public List<PageSubjectData.PageSubject> loadData()
					throws Exception {
				LogHelper.i(TAG, "loadData ");
				// 先更新数据库
				try {
					QueryBuilder<ChatData, Integer> qb;
					Where<ChatData, Integer> where;
					List<ChatData> msList;
					qb = chatDatabaseHelper.getChatDataDao().queryBuilder();
					where = qb.where();
					where.eq("userId", application.getUser_2().getLoginInfo()
							.getUserid());
					where.and().eq("kind", 2);
					msList = qb.query();
					if (msList != null && msList.size() > 0) {
						ChatData cd = msList.get(0);
						cd.setCount(0);
						cd.setWarm(false);
						chatDatabaseHelper.getChatDataDao().update(cd);
					}
				} catch (SQLException e) {
					LogHelper.i(TAG, " SQLException:" + e);
				}

				List<PageSubjectData.PageSubject> latest = null;
				try {
					if (getActivity() != null) {
						latest = serviceProvider.getMyService(application)
								.getPageSubjectList(requesTime2);
					}

					if (latest != null) {
						for (int i = 0; i < latest.size(); i++) {
							PageSubjectData.PageSubject temp = latest.get(i);
							String longTime;
							if (TextUtils.isDigitsOnly(temp.getUpdateTime())) {
								longTime = Util.getLongTime(temp
										.getCreateTime()) + "";
							} else {
								longTime = Util.getLongTime(temp.getUpdateTime())
										+ "";
							}
							
							SubjectData subjectData = new SubjectData();
							subjectData.setUserId(application.getUser_2()
									.getLoginInfo().getUserid());
							subjectData.setPKID(temp.getPKID());
							Date d = null;
							try {
								d = sdf1.parse(temp.getCreateTime());
							} catch (Exception e) {
								LogHelper.e(TAG, "Exception:"+e);
							}
							if(d==null){
								d=sdf2.parse(temp.getCreateTime());
							}
							subjectData.setCreateTime(d);
							subjectData
									.setContentCount(temp.getContentCount());
							subjectData.setLogopreview(temp.getLogopreview());
							subjectData.setSubjectName(temp.getSubjectName());
							subjectData.setLongTime(longTime);
							Date updateDate = null;
							try {
								updateDate = sdf1.parse(temp.getUpdateTime());
							} catch (Exception e) {
								LogHelper.e(TAG, "Exception:"+e);
							}
							if(updateDate==null){
								updateDate=sdf2.parse(temp.getUpdateTime());
							}
							subjectData.setUpdateTime(updateDate);
							subjectData.setSummary(temp.getSummary());
							subjectData.setContentSummary(temp
									.getContentSummary());
							try {
								QueryBuilder<SubjectData, Integer> qb;
								Where<SubjectData, Integer> where;
								List<SubjectData> msList;
								qb = mSubjectDatabaseHlper.getSubjectDataDao()
										.queryBuilder();
								where = qb.where();
								where.eq("userId", subjectData.getUserId());
								where.and().eq("PKID", subjectData.getPKID());
								msList = qb.query();
								if (msList != null && msList.size() > 0) {// update
									LogHelper
											.i(TAG, "msList != null--- update");
									SubjectData tempData = msList.get(0);
									int tempCount = tempData.getContentCount();
									subjectData.setId(tempData.getId());
									if (temp.getContentCount() == 0) {
										if (tempCount == 0) {
											subjectData.setWarm(false);
											mSubjectDatabaseHlper
													.getSubjectDataDao()
													.update(subjectData);
										} else if (tempCount > 0) {
											subjectData
													.setContentCount(tempCount);
											subjectData.setWarm(true);
											mSubjectDatabaseHlper
													.getSubjectDataDao()
													.update(subjectData);
										}
									} else if (temp.getContentCount() > 0) {
										subjectData
												.setContentCount(temp
														.getContentCount()
														+ tempCount);
										subjectData.setWarm(true);
										mSubjectDatabaseHlper
												.getSubjectDataDao().update(
														subjectData);
									}

								} else {// 数据库中无此条数据
									LogHelper.i(TAG, "msList != null  --- create");
									subjectData.setWarm(true);
									mSubjectDatabaseHlper.getSubjectDataDao()
											.create(subjectData);
								}
							} catch (SQLException e) {
								LogHelper.i(TAG, " SQLException:" + e);
							}
						}
					}
				} catch (Exception e) {
					LogHelper.i(TAG, "Exception: " + e);
					if (latest == null) {
						sf.setValue(application.getUser_2().getLoginInfo().getUserid()
								+ "last_check_subject_time", requesTime2);
					}
				}

				List<PageSubjectData.PageSubject> mItems=new ArrayList<PageSubjectData.PageSubject>();
				try {
					QueryBuilder<SubjectData, Integer> qb;
					Where<SubjectData, Integer> where;
					List<SubjectData> msList;
					qb = mSubjectDatabaseHlper.getSubjectDataDao()
							.queryBuilder();
					where = qb.where();
					where.eq("userId", application.getUser_2().getLoginInfo()
							.getUserid());
					msList = qb.query();
					if (latest != null && latest.size() > 0) {
						if (latest.size() != msList.size()) {
							int tempCount = msList.size();
							for (int i = 0; i < tempCount; i++) {
								int temrLatestCount = latest.size();
								for (int j = 0; j < temrLatestCount; j++) {
									if (j == temrLatestCount - 1) {
										if (!msList.get(i).getPKID()
												.equals(latest.get(j).getPKID())) {
											mSubjectDatabaseHlper
													.getSubjectDataDao()
													.delete(msList.get(i));
										}
									} else {
										if (msList.get(i).getPKID()
												.equals(latest.get(j).getPKID())) {
											break;
										}
									}
								}
							}
						}
					}
					if (msList != null && msList.size() > 0) {

						for (int i = 0; i < msList.size(); i++) {
							SubjectData temps = msList.get(i);
							PageSubjectData.PageSubject temp = new PageSubjectData.PageSubject();
							temp.setContentCount(temps.getContentCount());
							temp.setContentSummary(temps.getContentSummary());
							temp.setCreateTime(sdf1.format(temps.getCreateTime()));
							temp.setLogopreview(temps.getLogopreview());
							temp.setPKID(temps.getPKID());
							temp.setShowWarm(temps.isWarm());
							temp.setSubjectName(temps.getSubjectName());
							temp.setLongTime(temps.getLongTime());
							if (temps.getUpdateTime() != null) {
								temp.setUpdateTime(sdf1.format(temps
										.getUpdateTime()));
							}
							temp.setSummary(temps.getSummary());
							mItems.add(temp);
						}
						Collections.sort(mItems, new PageSubjectComprator());
					}
					if (mItems == null || mItems.size() <= 0) {
						mItems = Collections.emptyList();
					}
				} catch (SQLException e) {
					LogHelper.i(TAG, " SQLException:" + e);
					mItems = initialItems;
				}
				return mItems;
			}
		};
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		View[] children = (View[]) v.getTag();
		TextView textCount = (TextView) children[1];
		if (textCount != null) {
			textCount.setVisibility(View.GONE);
		}
		((PageSubjectData.PageSubject) getListAdapter()
				.getItem(position))
				.setShowWarm(false);

		PageSubjectData.PageSubject ps = (PageSubjectData.PageSubject) getListAdapter().getItem(position);

		PageSubjectData.PageSubject tempPs=new PageSubjectData.PageSubject();
		tempPs.setPKID(ps.PKID);
		tempPs.setCname(ps.getCname());
		tempPs.setSubjectName(ps.getSubjectName());
		tempPs.setLogopreview(ps.getLogopreview());

		PageSubjectFragmentActivity.startActivity(getActivity(), tempPs);
		new UpdateSubjectDB(ps).execute();
	}

	@Override
	protected PageSubjectAdapter createAdapter(
			List<PageSubjectData.PageSubject> items) {
		return new PageSubjectAdapter(getActivity(),
				R.layout.list_item_expert);
	}

	class PageSubjectAdapter extends
			SingleTypeAdapter<PageSubjectData.PageSubject> {
		private Role role;

		public PageSubjectAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
			role = application.getAccountRole();
		}

		@Override
		protected int[] getChildViewIds() {
			return new int[] { R.id.subject_page_imageview,
					R.id.subject_page_new_pages, R.id.subject_page_title,
					R.id.subject_page_date, R.id.subject_page_summary };
		}

		@Override
		protected void update(int position, PageSubjectData.PageSubject item) {
			ImageLoader.getInstance().displayImage(
					item.getLogopreview(), imageView(0), options);
			TextView textCount = (TextView) view(1);
			if (item.isShowWarm()) {
				if (item.getContentCount() > 0) {
					textCount.setText(item.getContentCount() + "");
					textCount.setVisibility(View.VISIBLE);
				} else {
					textCount.setVisibility(View.GONE);
				}

			} else {
				textCount.setVisibility(View.GONE);
			}
			setText(2, item.getSubjectName());
			if(!TextUtils.isEmpty(item.getUpdateTime())){
				setText(3, Util.getPageSubjectTime(item.getUpdateTime(),getActivity()));
			}else{
				setText(3, Util.getPageSubjectTime(item.getCreateTime(),getActivity()));
			}
			setText(4, item.getContentSummary());
			LogHelper.i(TAG, "position"+position+ "Summary:" + item.getSubjectName());
		}
	}

	private class UpdateSubjectDB extends SafeAsyncTask<Void> {

		PageSubjectData.PageSubject pageSubject;

		public UpdateSubjectDB(PageSubjectData.PageSubject ps) {
			pageSubject = ps;
		}

		@Override
		public Void call() throws Exception {
			try {
				QueryBuilder<SubjectData, Integer> qb;
				Where<SubjectData, Integer> where;
				List<SubjectData> msList;
				qb = mSubjectDatabaseHlper.getSubjectDataDao().queryBuilder();
				where = qb.where();
				where.eq("userId", application.getUser_2().getLoginInfo()
						.getUserid());
				where.and().eq("PKID", pageSubject.getPKID());
				msList = qb.query();
				if (msList != null && msList.size() > 0) {

					LogHelper.i(TAG, "msList != null--- update");
					SubjectData subjectDatas = msList.get(0);
					subjectDatas.setWarm(false);
					subjectDatas.setContentCount(0);
					mSubjectDatabaseHlper.getSubjectDataDao().update(
							subjectDatas);

				}
			} catch (SQLException e) {
				LogHelper.i(TAG, " SQLException:" + e);
			}
			return null;
		}
	}
}
