/*
 * Subclass of SelectSutdentFragment that fills its inherited view and helper fields as the
 * fragment moves through its lifecycle. onCreate assigns the application and the
 * MyServiceProvider_ instance before the parent's onCreate runs. onCreateView keeps the parent's
 * view, or inflates R.layout.select_student when that is null. onViewCreated then binds each view
 * field by id and notifies the service provider. builder() is the way to get an instance, and each
 * instance carries an empty arguments Bundle.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyListView;

public final class SelectSutdentFragment_
    extends SelectSutdentFragment
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first so that application and serviceProvider already hold values while the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after onCreateView has stored contentView_, otherwise every lookup returns null. A
     * layout without one of these ids leaves that field null, and mRoot and root both end up as
     * the same R.id.root view.
     */
    private void afterSetContentView_() {
        mRoot = (LinearLayout) findViewById(R.id.root);
        mLoadLayout = (LinearLayout) findViewById(R.id.load_linela);
        mUnFinishListView = (MyListView) findViewById(R.id.unfinish_student_listview);
        mFinishLayout = (LinearLayout) findViewById(R.id.finish_layout);
        mFinishAllImage = (ImageView) findViewById(R.id.finish_all_image);
        mUnFinishAllImage = (ImageView) findViewById(R.id.unfinish_all_image);
        mSelectStudentLayout = (LinearLayout) findViewById(R.id.select_student_root_layout);
        mUnFinishLayout = (LinearLayout) findViewById(R.id.unfinish_layout);
        mFinishListView = (MyListView) findViewById(R.id.finish_student_listview);
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, which holds while onCreate runs on an attached
        // fragment.
        application = (MyApplication) getActivity().getApplication();
        application = (MyApplication) getActivity().getApplication();
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.select_student, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only the stored root view, so calls made before onCreateView return null.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static SelectSutdentFragment_ .FragmentBuilder_ builder() {
        return new SelectSutdentFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public SelectSutdentFragment build() {
            SelectSutdentFragment_ fragment_ = new SelectSutdentFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
