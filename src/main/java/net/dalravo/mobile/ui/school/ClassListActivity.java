/*
 * Opens a class selection screen for one garden. startActivity packs the gid into the intent and
 * starts the screen for a result under Req_Class_List_Code. afterViews places a ClassListFragment_
 * that gets those extras as its arguments.
 */
package net.dalravo.mobile.ui.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.ClassListFragment_;

@EActivity(R.layout.actionbar_layout)
public class ClassListActivity extends BaseFragmentActivity {
	public final static int Req_Class_List_Code=10005;
	private ClassListFragment_ fragment_;

	public static void startActivity(Activity context,int gid){
		Intent intent=new Intent(context, ClassListActivity_.class);
		Bundle bundle=new Bundle();
		bundle.putInt("gid", gid);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, Req_Class_List_Code);
	}
	@Override
	protected void afterViews() {
		FragmentManager fm=getSupportFragmentManager();
		// Skips adding when the container already holds a fragment, as after recreation, so no
		// second list is stacked on top.
		if(fm.findFragmentById(R.id.content) == null){
			fragment_ = new ClassListFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("选择班级");
	}
	
}
