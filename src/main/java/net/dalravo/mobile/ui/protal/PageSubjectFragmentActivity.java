package net.dalravo.mobile.ui.protal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.PageSubjectData;
import net.dalravo.mobile.ui.protal.fragment.HomePage_;

@EActivity(R.layout.actionbar_layout)
public class PageSubjectFragmentActivity extends BaseFragmentActivity {

    /**
     * The subject travels as a Serializable under "data" and is read back here for the title.
     */
    public static void startActivity(Context context, PageSubjectData.PageSubject pageSubject) {
        Intent intent = new Intent(context, PageSubjectFragmentActivity_.class);
        Bundle args = new Bundle();
        args.putSerializable("data",pageSubject);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment is added only when none exists, so recreation does not add another.
        if (fm.findFragmentById(R.id.content) == null) {
            HomePage_ list = new HomePage_();
            list.setArguments(this.getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, list).commit();
        }
        addBackAction();
        // Expects extras holding a PageSubject under "data"; if it is missing, getSubjectName
        // throws.
        PageSubjectData.PageSubject pageSubject = (PageSubjectData.PageSubject)getIntent().getExtras().getSerializable("data");
        String title = pageSubject.getSubjectName();
        getMyActionBar().setTitle(title);
    }
}
