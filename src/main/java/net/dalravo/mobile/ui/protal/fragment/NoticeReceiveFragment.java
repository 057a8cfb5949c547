package net.dalravo.mobile.ui.protal.fragment;

import android.os.Handler;

import net.dalravo.mobile.service.ApiService;

/**
 * Lists the notices received by the logged-in user (GetNoticeListByReceiver): NoticeSendFragment's list,
 * with the rows opening the notice detail in reader mode.
 */
public class NoticeReceiveFragment extends NoticeSendFragment {

	@Override
	protected void requestNotices(String personId, int pageSize, int pageNo, Handler handler, int request) {
		// Only the request differs from the sent list: notices are fetched by receiver instead of
		// sender.
		ApiService.GetNoticeListByReceiver(personId, pageSize, pageNo, handler, request);
	}

	@Override
	protected boolean isSenderList() {
		// false makes the inherited rows open the notice detail in reader mode.
		return false;
	}
}
