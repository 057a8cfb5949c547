package net.dalravo.mobile.ui.protal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.PageContentFragment_;

@EActivity(R.layout.actionbar_layout)
public class PageContentFragmentActivity extends BaseFragmentActivity {

    private static String PageContentFragmentActivity = "PageContentFragmentActivity ";
    private PageContentFragment_ fragment;

    /**
     * The fragment reads "title" and "content" from these extras; the action bar title is fixed
     * and does not use the passed title.
     */
    public static void startActivity(Context context,String title,String htmlContent) {
        Intent intent = new Intent(context, PageContentFragmentActivity_.class);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", htmlContent);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    protected void afterViews() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment is added only when none exists, so recreation does not add another.
        if (fm.findFragmentById(R.id.content) == null) {
            fragment = new PageContentFragment_();
            fragment.setArguments(this.getIntent().getExtras());
            fm.beginTransaction().add(R.id.content, fragment).commit();
        }
        addBackAction();
        getMyActionBar().setTitle("期刊内容");
    }
}
