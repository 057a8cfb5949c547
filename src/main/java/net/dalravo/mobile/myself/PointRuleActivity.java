/*
 * Rules page that shows the point_rule layout; its back button only finishes the activity, and the
 * page is timed for analytics between onResume and onPause.
 */
package net.dalravo.mobile.myself;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.bhyf.babytrain.R;
import net.dalravo.umeng.UmengAnalytics;

public class PointRuleActivity extends Activity{
	private Button mBackbtn;
	
	// 帮助分析页面
	private static final String UmengPage = "积分规则： " + PointRuleActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_rule);
		mBackbtn = (Button)findViewById(R.id.back_btn);
		mBackbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage); 
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
}
