/*
 * Binds ChatNewsItem rows through SingleTypeAdapter. Each child view is reached by its index in
 * getChildViewIds, via view, setText and textView. update picks the icon source by kind, then sets
 * the title colour, time, content and badge visibility. Tapping the URL icon builds a
 * ContactInfoParcelable, fills in member ID and mobile by searching the application's contact
 * lists for a matching contact ID, and opens the profile activity.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.bean.ChatNewsItem;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.MyProfileFragmentActivity_;
import net.dalravo.mobile.utils.Util;

public class PageSubjectAdapter extends SingleTypeAdapter<ChatNewsItem> {

	private Context mContext;
	protected DisplayImageOptions options;
	private MyApplication application;
	private Role role;

	public PageSubjectAdapter(Context context, int layoutResourceId,
			MyApplication application, DisplayImageOptions options) {
		super(context, layoutResourceId);
		this.mContext = context;
		this.application = application;
		this.role = application.getAccountRole();
		this.options = options;
	}

	@Override
	protected int[] getChildViewIds() {
		// Order here defines the indexes used in update: 0 layout, 1 URL icon, 2 title, 3 content,
		// 4 time, 5 news text, 6 count, 7 drawable icon.
		return new int[] { net.bhyf.babytrain.R.id.chat_listview_layout,
				net.bhyf.babytrain.R.id.chat_listview_icon,
				net.bhyf.babytrain.R.id.chat_listview_title,
				net.bhyf.babytrain.R.id.chat_listview_content,
				net.bhyf.babytrain.R.id.chat_listview_createtime,
				net.bhyf.babytrain.R.id.chat_news_text,
				net.bhyf.babytrain.R.id.chat_count_text,
				net.bhyf.babytrain.R.id.chat_listview_icon_drawable };
	}

	@Override
	protected void update(int position, final ChatNewsItem item) {

		final ImageView icon = (ImageView) view(1);
		final ImageView iconDrawableImageView = (ImageView) view(7);
		// Kind 1 shows a drawable resource ID and kind 2 loads a URL; any other kind leaves both
		// icons as the recycled row had them.
		if (item.getKind() == 1) {
			icon.setVisibility(View.GONE);
			iconDrawableImageView.setVisibility(View.VISIBLE);
			iconDrawableImageView.setImageResource(item.getIcon());
		} else if (item.getKind() == 2) {
			iconDrawableImageView.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.getIconUrl(), icon,
					options);
		}

		// Only the URL icon gets a listener; for kind 1 that icon is GONE, so the row's avatar
		// can't be tapped.
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ContactInfoParcelable contactInfoParcelable = new ContactInfoParcelable();
				contactInfoParcelable
						.setUserId(Integer.parseInt(item.getChatContactId()));
				contactInfoParcelable.setAvatarUrl(item.getIconUrl());
				contactInfoParcelable.setContactName(item.getChatContactName());
				ArrayList<ContactInfo> contactInfoList = application
						.getContactInfoList();
				// Searches groups, then lists, then users; break leaves only the innermost loop.
				// If the same contact ID appears in several lists, the last match sets member ID
				// and mobile.
				if (null != contactInfoList && contactInfoList.size() > 0) {
					int contactInfoListSize = contactInfoList.size();
					for (int i = 0; i < contactInfoListSize; i++) {
						ContactInfo contactInfo = contactInfoList.get(i);
						ArrayList<ArrayList<ContactUserItem>> contacArrayLists = contactInfo
								.getContacArrayLists();
						if (null != contacArrayLists
								&& contacArrayLists.size() > 0) {
							int contacArrayListsSize = contacArrayLists.size();
							for (int j = 0; j < contacArrayListsSize; j++) {
								ArrayList<ContactUserItem> contactUserItemList = contacArrayLists
										.get(j);
								if (null != contactUserItemList
										&& contactUserItemList.size() > 0) {
									int contactUserItemListSize = contactUserItemList
											.size();
									for (int m = 0; m < contactUserItemListSize; m++) {
										ContactUserItem contactUserItem = contactUserItemList
												.get(m);
										if (contactUserItem
												.getContactId()
												.equals(item.getChatContactId())) {
											contactInfoParcelable
													.setMemberId(contactUserItem
															.getMemberId());
											contactInfoParcelable
													.setTMobile(contactUserItem
															.getTMobile());
											break;
										}
									}
								}
							}
						}

					}
				}
				// Set whether or not a match was found; without a match, member ID and mobile stay
				// unset.
				contactInfoParcelable.setTPos(item.getChatContactTPos());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The profile activity receives the contact as a Parcelable under this key.
				bundle.putParcelable("key_data_contact",
						contactInfoParcelable);
				intent.putExtras(bundle);
				intent.setClass(mContext, MyProfileFragmentActivity_.class);
				mContext.startActivity(intent);

			}
		});

		setText(2, item.getTitle());

		TextView title = (TextView) view(2);

		// Value 1 gives black, and every other value gives blue-gray.
		if (item.getTextColor() == 1) {
			title.setTextColor(mContext.getResources().getColor(
					R.color.color_black));
		} else {
			title.setTextColor(mContext.getResources().getColor(
					R.color.color_blue_gray));
		}

		// A null or empty create time writes an empty string, so a recycled row does not keep the
		// previous item's time.
		if (!TextUtils.isEmpty(item.getCreateTime())) {
			setText(4, Util.getChatTime(item.getCreateTime(), mContext));
		} else {
			setText(4, "");
		}

		setText(3, item.getContent());

		// Badge rules: with showWarmText off both badges hide. With it on, chatKind 1 shows only
		// index 5. Otherwise a count above 0 shows the number in index 6 (count 3 shows "3"), and
		// 0 or less falls back to index 5.
		if (item.isShowWarmText()) {
			if (item.getChatKind() == 1) {
				textView(6).setVisibility(View.GONE);
				textView(5).setVisibility(View.VISIBLE);
			} else {
				if (item.getCount() > 0) {
					textView(5).setVisibility(View.GONE);
					textView(6).setVisibility(View.VISIBLE);
					textView(6).setText(item.getCount() + "");
				} else {
					textView(6).setVisibility(View.GONE);
					textView(5).setVisibility(View.VISIBLE);
				}
			}
		} else {
			textView(5).setVisibility(View.GONE);
			textView(6).setVisibility(View.GONE);
		}
	}
}
