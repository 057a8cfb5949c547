/*
 * Hosts the statistics result fragment, which gets its query from this activity's intent extras.
 * Two static starters build those extras: both carry the selected option, class item, time range
 * and garden id, and they differ in passing a whole class list or a single class id with its
 * grade. afterViews forwards the extras unchanged as the fragment's arguments, under a titled
 * action bar with a back action.
 */
package net.dalravo.mobile.ui.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.ui.school.fragment.StatisticsResultFragment_;

/**
 * 
 * 描述：统计
 */
@EActivity(R.layout.actionbar_layout)
public class StatisticsResultFragmentActivity extends BaseFragmentActivity {
	/**
	 * Variant that sends the full class list under "clazz_list"; the "gcid" and "grade" keys are
	 * not set.
	 */
	public static void startActivity(Activity context, ItemData item, ItemData clazz,
			ArrayList<ClassData.Clazz> classlist, String stime, String etime, int gardenId) {
		Intent intent = new Intent(context,
				StatisticsResultFragmentActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("op", item);
		bundle.putParcelable("clazz", clazz);
		bundle.putParcelableArrayList("clazz_list",classlist);
		bundle.putString("stime", stime);
		bundle.putString("etime", etime);
		bundle.putInt("gid",gardenId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	/**
	 * Variant for one class: its id goes under "gcid" and its grade under "grade", with no
	 * "clazz_list" entry.
	 */
	public static void startActivity(Activity context, ItemData item, ItemData clazz,
			int classid, int grade, String stime, String etime, int gardenId) {
		Intent intent = new Intent(context,
				StatisticsResultFragmentActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("op", item);
		bundle.putParcelable("clazz", clazz);
		bundle.putInt("gcid",classid);
		bundle.putInt("grade",grade);
		bundle.putString("stime", stime);
		bundle.putString("etime", etime);
		bundle.putInt("gid",gardenId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment content = fm.findFragmentById(R.id.content);
		if (null == content) {
			StatisticsResultFragment_ fragment = new StatisticsResultFragment_();
			// Extras are forwarded as they are, so the fragment reads the same keys the starters
			// wrote.
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("成长档案数据统计");
	}

}
