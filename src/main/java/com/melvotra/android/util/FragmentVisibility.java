/*
 * Decides by reflection whether a fragment object is visible, so any fragment class with isHidden,
 * getUserVisibleHint, isResumed and getParentFragment works without a compile-time dependency.
 * isFragmentVisible requires the fragment, and its direct parent when there is one, to be not
 * hidden, hinted visible and resumed.
 */
package com.melvotra.android.util;

import java.lang.reflect.Method;

public class FragmentVisibility {

	public static boolean isFragmentVisible(Object appsInstance) {
		try {
			Object parentFragment = null;
			try {
				// A failed parent lookup is logged and treated as no parent. Only the direct
				// parent is checked, not grandparents.
				Method getParentFragmentMtd = appsInstance.getClass().getMethod("getParentFragment");
				parentFragment = getParentFragmentMtd.invoke(appsInstance);
			} catch (Exception e) {
				AppLog.error("fragment", "isFragmentVisible error1:" + e);
			}
			if (parentFragment == null) {
				if (!isFragmentHidden(appsInstance) && isUserVisibleHint(appsInstance) && isFragmentResumed(appsInstance)) {
					return true;
				}
			} else {
				if (!isFragmentHidden(appsInstance) && isUserVisibleHint(appsInstance) && isFragmentResumed(appsInstance)
					&& !isFragmentHidden(parentFragment) && isUserVisibleHint(parentFragment) && isFragmentResumed(parentFragment)) {
					return true;
				}
			}
		} catch (Exception e) {
			AppLog.error("fragment", "isFragmentVisible error:" + e);
		}
		return false;
	}

	public static boolean isFragmentHidden(Object f) {
		try {
			Method method = f.getClass().getMethod("isHidden");
			boolean isHidden = (boolean) method.invoke(f);
			return isHidden;
		} catch (Exception e) {
			// A missing or failing isHidden counts as not hidden. The other two checks count a
			// failure as false, which makes the fragment invisible.
			return false;
		}
	}

	public static boolean isUserVisibleHint(Object f) {
		try {
			Method method = f.getClass().getMethod("getUserVisibleHint");
			boolean isUserVisibleHint = (boolean) method.invoke(f);
			return isUserVisibleHint;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isFragmentResumed(Object f) {
		try {
			Method method = f.getClass().getMethod("isResumed");
			boolean isResumed = (boolean) method.invoke(f);
			return isResumed;
		} catch (Exception e) {
			return false;
		}
	}
}
