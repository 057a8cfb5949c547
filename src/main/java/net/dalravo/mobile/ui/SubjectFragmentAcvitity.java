/*
 * Hosts PageSubjectFragment_ in the content container of an activity built from the action-bar
 * layout, then adds a back action and sets the action bar title.
 */
package net.dalravo.mobile.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.protal.fragment.PageSubjectFragment_;

@EActivity(R.layout.actionbar_layout)
public class SubjectFragmentAcvitity extends BaseFragmentActivity {

    @Override
    protected void afterViews() {
        FragmentManager fm=getSupportFragmentManager();
        Fragment fragment=fm.findFragmentById(R.id.content);
        // The fragment is added only when the container is empty, so a fragment the manager
        // restores after recreation is reused, not added twice.
        if (fragment==null) {
            fragment=new PageSubjectFragment_();
            fm.beginTransaction().add(R.id.content, fragment).commit();
           
        }
        addBackAction();
        getMyActionBar().setTitle("订阅号");
       

    }
   
    
}
