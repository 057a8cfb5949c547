/*
 * Shows a checkable list of ItemData entries passed in the arguments and tracks which ones the
 * user has ticked. The loader wraps the datas array read in onCreate as the list items. Each tap
 * flips the row's check box and adds or removes the item in selectedItems. In radio mode the
 * selection is then returned to the calling activity as its result and the activity closes;
 * otherwise refresh() is called, and the adapter draws each row's check state from selectedItems.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.ItemListFragment;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.ItemData;
import net.dalravo.mobile.utils.LogHelper;

/**
 * 
 * @ClassName: ListSelectFragment
 * @Description: 可多选得选择列表
 */
@EFragment
public class ListSelectFragment extends ItemListFragment<Parcelable> {
	private static final String ListSelectFragment = "ListSelectFragment";
	/**
	 * Items to show; each element must be an ItemData, since the adapter and click handler cast to
	 * it.
	 */
	public Parcelable[] datas;
	/**
	 * When true, the first tap ends the screen with the selection as result.
	 */
	public boolean radio;
	// 定义保存选中选项的数组
	public final ArrayList<ItemData> selectedItems = new ArrayList<ItemData>();

	public ArrayList<ItemData> getSelectedItems() {
		return selectedItems;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires an arguments bundle holding datas and radio before onCreate.
		datas = getArguments().getParcelableArray("datas");
		radio = getArguments().getBoolean("radio");
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return 0;
	};

	@Override
	protected SingleTypeAdapter<Parcelable> createAdapter(List<Parcelable> items) {
		return new ListSelectAdapter(getActivity(), R.layout.list_item_list_select);
	}

	@Override
	public Loader<List<Parcelable>> onCreateLoader(int id, Bundle args) {
		LogHelper.i(ListSelectFragment, "onCreateLoader");
		final List<Parcelable> initialItems = items;
		return new ThrowableLoader<List<Parcelable>>(getActivity(), items) {
			@Override
			public List<Parcelable> loadData() throws Exception {
				List<Parcelable> data = null;
				try { 
					// Arrays.asList wraps datas without copying; if datas is null the exception
					// falls back to the items already shown.
					data = Arrays.asList(datas);
				} catch (Exception e) {
					data = initialItems;
				}
				return data;
			}
		};
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		ItemData item = (ItemData) getListAdapter().getItem(position);
		// The check box state before the tap sets the direction: an unchecked row is added to
		// selectedItems, a checked one removed.
		boolean isChecked = ((CheckBox) v.findViewById(R.id.check)).isChecked();
		((CheckBox) v.findViewById(R.id.check)).setChecked(!isChecked);
		if (!isChecked) {
			selectedItems.add((ItemData) item);
		} else selectedItems.remove(item);
		LogHelper.i(ListSelectFragment, "radio:" + radio);
		if (radio) {
			Intent data = new Intent();
			data.putParcelableArrayListExtra("datas", selectedItems);
			getActivity().setResult(getActivity().RESULT_OK, data);
			getActivity().finish();
		} else {
			refresh();
		}
	}

	/**
	 * Row adapter where child 0 is the check box and child 1 the title, in the order of
	 * getChildViewIds.
	 */
	class ListSelectAdapter extends SingleTypeAdapter<Parcelable> {
		public ListSelectAdapter(Activity activity, int layoutResourceId) {
			super(activity, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			return new int[] { R.id.check, R.id.title };
		}

		@Override
		protected void update(int position, Parcelable item) {
			ItemData data = (ItemData) item;
			setText(1, data.title);
			// Check state comes from selectedItems rather than the row view, so recycled rows show
			// the right state.
			if (selectedItems.contains(data)) {
				setChecked(0, true);
			} else {
				setChecked(0, false);
			}
		}
	}
}
