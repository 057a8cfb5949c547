/*
 * Pull-to-refresh fragment that lists topics through a TopicInfoBaseAdapter. Callers set the topic
 * list info and edit flag first, and onActivityCreated builds the adapter from them before the
 * base setup runs. setData and addData forward to that adapter, so calling them before
 * onActivityCreated throws NullPointerException. onStart and onStop start and stop the
 * SensorHandler for the activity, and onStop also stops the adapter.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.SensorHandler;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.ui.protal.adapter.TopicInfoBaseAdapter;

@EFragment(R.layout.view_pulltorefresh)
public class TopicFinishFragment extends BasePullToRefreshFragment {
	private final String TAG = "TopicFinishFragment";

	private TopicListInfo info;
	TopicInfoBaseAdapter adapter;
	
	private boolean isEnableEdit = true;

	public TopicFinishFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Settings changed after this point do not reach the adapter.
		adapter = new TopicInfoBaseAdapter(getActivity());
		adapter.setEnableEdit(isEnableEdit);
		adapter.setTopicListInfo(info);
		setAdapter(adapter);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		SensorHandler.getInstance(getActivity()).onStart();
	}

	@Override
	public void onStop() {
		if (adapter != null) {
			adapter.onStop();
		}

		SensorHandler.getInstance(getActivity()).onStop();
		super.onStop();
	}

	public void setTopicListInfo(TopicListInfo info) {
		this.info = info;
	}
	
	public void setEnableEdit(boolean isEnable){
		this.isEnableEdit = isEnable;
	}

	public boolean setData(ArrayList<TopicInfo> infos) {
		return adapter.setInfos(infos);
	}

	public boolean addData(ArrayList<TopicInfo> infos) {
		return adapter.addInfos(infos);
	}

}
