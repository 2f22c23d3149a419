// Stand-in internals (no outside type): inert servlet objects under DummyServletRequest and DummyServletResponse.
package com.ibm.mm.framework.persistence;

import java.lang.reflect.Proxy;

/**
 * Makes an implementation of an interface whose methods do nothing and give null, 0 or false.
 */
final class InertProxy {

	private InertProxy() {
	}

	static <T> T of(Class<T> type) {
		Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			switch (method.getName()) {
				case "equals":
					return self == args[0];
				case "hashCode":
					return System.identityHashCode(self);
				case "toString":
					return "inert " + type.getSimpleName();
				default:
					return defaultValue(method.getReturnType());
			}
		});
		return type.cast(proxy);
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) {
			return false;
		} else if (type == int.class) {
			return 0;
		} else if (type == long.class) {
			return 0L;
		}
		return null;
	}
}
