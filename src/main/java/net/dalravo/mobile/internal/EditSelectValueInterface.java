/*
 * Callback reporting an integer value for a list position, in two forms.
 */
package net.dalravo.mobile.internal;

/**
 * 定位编辑当前item的position,
 */
public interface EditSelectValueInterface {

	void setvalue(int position, int value);
	
	void setSlideFirstValue(int position, int value);
	
}
