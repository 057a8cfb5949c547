package net.dalravo.mobile.utils;

import java.lang.reflect.Array;

/**
 * Array helpers.
 */
public class IgnitedArrays {

	/**
	 * Returns a new array holding the elements of head followed by those of tail. The result has
	 * the component type of head, so it can be cast back to head's array type.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] join(T[] head, T[] tail) {
		// The result takes head's runtime component type. Elements of tail that do not fit it make
		// arraycopy throw ArrayStoreException.
		T[] result = (T[]) Array.newInstance(head.getClass().getComponentType(), head.length
				+ tail.length);
		System.arraycopy(head, 0, result, 0, head.length);
		System.arraycopy(tail, 0, result, head.length, tail.length);
		return result;
	}

}
