/*
 * Hosts the points fragment with no action bar, a back button and a right-hand text that opens
 * PointRuleActivity. Leaving through the button or the back key sets result code 7777 with an
 * empty Intent and then finishes. A caller that started this screen for a result therefore
 * receives 7777.
 */
package net.dalravo.mobile.myself;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.no_actionbar_layout)
public class MypointsFragmentActivity extends  BaseFragmentActivity implements View.OnClickListener{
	private MypointsFragment_ fragment_;
	private Button back_btn;
	// 帮助分析页面
	private static final String UmengPage = "我的积分： " + MypointsFragmentActivity.class.getSimpleName();
	//显示文本积分分配规则
	private TextView pointRule;
	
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

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.content);
		// The fragment is added only when the container is empty, so a fragment restored after
		// recreation is not duplicated.
		if(fragment == null){
			fragment_ = new MypointsFragment_();
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		back_btn=(Button)findViewById(R.id.back_btn);
		pointRule = (TextView)findViewById(R.id.right_text);
		back_btn.setOnClickListener(this);
		// right_text is made visible here and serves as the link to the rules page.
		pointRule.setVisibility(View.VISIBLE);
		pointRule.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.back_btn:
			Intent intent=new Intent();
			// The same result code, 7777, is set on the back-key path below, so the caller sees
			// one value however the screen is left.
			setResult(7777,intent);
			finish();
			break;
		case R.id.right_text:
			startActivity(new Intent(this,PointRuleActivity.class));
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the activity; repeated events from a held key are
		// ignored by this branch.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent=new Intent();
			setResult(7777,intent);
			finish();
		}
		return false;
	}
}
