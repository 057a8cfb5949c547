/*
 * A fragment for posting a comment on the item whose id arrives in the "subId" argument.
 * publicComment checks for a connection and non-empty text, then calls addComment on a background
 * task while a progress dialog shows. On success it sets RESULT_OK and finishes the host activity;
 * otherwise it shows a toast.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;

@EFragment(R.layout.public_comment)
public class CommentFragment extends BaseFragment {
	public String subId;

	@ViewById(R.id.content)
	public EditText contentView;
	@Bean
	public MyServiceProvider serviceProvider;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment must be given arguments that hold "subId"; without arguments, getArguments
		// returns null here.
		subId = getArguments().getString("subId");
		hide(false);
		// A network type of 0 is treated as no connection; here it only warns, and sending is
		// still blocked later in publicComment.
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			ToastUtil.showMessage(getActivity(), R.string.network_err);
		}
    }

	public void publicComment() {
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			ToastUtil.showMessage(getActivity(), R.string.network_err);
			return;
		}
		final String content = contentView.getText().toString();
		// Only empty text is rejected; text made of spaces passes.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showMessage(getActivity(), "内容不能为空~");
			return;
		}
		new SafeAsyncTask<Boolean>() {

			@Override
			protected void onPreExecute() throws Exception {
				CustomProgressDialog.startProgressDialog(getActivity(),
						"发送中...");
            }

			@Override
			public Boolean call() throws Exception {
				return serviceProvider.getMyService(application).addComment(
						subId, content);
			}

			@Override
			protected void onSuccess(Boolean re) throws Exception {
				// The fragment may have left its activity before the task finishes, so nothing is
				// done in that case.
				if (getActivity() != null) {
					if (re) {
						getActivity().setResult(getActivity().RESULT_OK);
						getActivity().finish();
					} else {
						ToastUtil.showMessage(getActivity(), "评论失败~");
                    }
                }
            }

			@Override
			protected void onFinally() throws RuntimeException {
				// Runs after success or failure, so the dialog always closes.
				CustomProgressDialog.stopProgressDialog();
            }
		}.execute();
    }
}
