package net.dalravo.mobile.ui.protal.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base adapter that keeps items in infos; subclasses read infos for their rows.
 */
public abstract class PullToRefreshListViewAdapter<E> extends BaseAdapter{

	ArrayList<E> infos = new ArrayList<E>();
	
	public void clearData(){
		if(infos!=null)
			infos.clear();
	}
	
	/**
	 * Replaces the items; returns false and leaves the list empty when the input is null or empty.
	 * The view is notified either way.
	 */
	public boolean setInfos(ArrayList<E> infos){
		boolean res = false;
		clearData();
		if (infos != null && infos.size() != 0){
			this.infos.addAll(infos);
			res = true;
		}
		notifyDataSetChanged();
		
		return res;
		
	}
	
	/**
	 * Appends a page of items; null or empty input changes nothing and returns false.
	 */
	public boolean addInfos(ArrayList<E> infos){
		boolean res = false;
		if (infos != null && infos.size() != 0){
			this.infos.addAll(infos);
			notifyDataSetChanged();
			res = true;
		}
		
		return res;
		
	}
	
}
