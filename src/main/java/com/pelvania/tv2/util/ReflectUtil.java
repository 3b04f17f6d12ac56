package com.pelvania.tv2.util;

import java.lang.reflect.Method;

public class ReflectUtil {
	/** Calls the named public method of clazz on target; null when the call fails. */
	public static Object invoke(Class<?> clazz, Object target, String method, Object... args) {
		// getMethods lists public methods, inherited ones too. The first with the right name and
		// count whose arguments fit wins, and a void or null-returning method also gives null.
		for (Method m : clazz.getMethods()) {
			if (!m.getName().equals(method) || m.getParameterTypes().length != args.length)
				continue;
			try {
				return m.invoke(target, args);
			} catch (IllegalArgumentException e) {
				// another overload of the same name takes these arguments
			} catch (Exception e) {
				Logi.p(e);
				return null;
			}
		}
		return null;
	}
}
