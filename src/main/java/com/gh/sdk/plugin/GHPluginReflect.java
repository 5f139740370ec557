package com.gh.sdk.plugin;


import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 整合java反射技术
 */

public class GHPluginReflect {



	public static GHPluginLoadErrorCallback mGHPluginLoadErrorCallback;

	/**
	 * 反射加载Class
	 *
	 * @param className
	 *            类名
	 */
	public static Class<?> loadClass(ClassLoader dexClassLoader,
									 String className) {
		Class<?> clazz = null;
		try {
			clazz = dexClassLoader.loadClass(className);
			return clazz;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clazz;
	}


	/**
	 * 反射获得类的实体
	 * @param className 类名
	 */
	public static Object loadNewInstance(ClassLoader dexClassLoader,
										 String className) {
		try {
			return dexClassLoader.loadClass(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 反射获得类的实体
	 */
	public static Object loadNewInstance(ClassLoader dexClassLoader,
										 Class<?> clazz) {
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 反射获得类的实体
	 */
	public static Object loadNewInstance(ClassLoader dexClassLoader,
										 Class<?> clazz, Class<?>[] params, Object[] values) {
		Object obj = null;
		Constructor<?> ct = null;
		try {
			ct = clazz.getDeclaredConstructor(params);
			ct.setAccessible(true);
			obj = ct.newInstance(values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 获取对象
	 * @param className 类名
	 */
	public static Object loadClassCtor(ClassLoader dexClassLoader,
									   String className) {
		Object obj = null;
		Class<?> classType = null;
		Constructor<?> ct = null;
		try {
			classType = dexClassLoader.loadClass(className);
			ct = classType.getDeclaredConstructor();
			ct.setAccessible(true);
			obj = ct.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 取对象
	 * @param className 类名
	 * @param params  参数
	 * @param values  值
	 */
	public static Object loadClassCtor(ClassLoader dexClassLoader,
									   String className, Class<?>[] params, Object[] values) {
		Object obj = null;
		Class<?> classType = null;
		Constructor<?> ctor = null;
		try {
			classType = dexClassLoader.loadClass(className);
			ctor = classType.getDeclaredConstructor(params);
			ctor.setAccessible(true);
			obj = ctor.newInstance(values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}


	public static Object loadMethod(Object obj,String methodString, Class<?>[] param,Object[] args, int ghPluginLoadErrorCode,GHPluginLoadErrorCallback ghPluginLoadErrorCallback){
		mGHPluginLoadErrorCallback = ghPluginLoadErrorCallback;

		try {
			Method method = obj.getClass().getMethod(methodString, param);
			method.setAccessible(true);
			return method.invoke(obj, args);

		} catch (Exception e) {
			if (mGHPluginLoadErrorCallback != null) {
				mGHPluginLoadErrorCallback.onPluginLoadError(ghPluginLoadErrorCode, e);
			}
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 反射调用方法
	 * @param obj  方法所处的对象
	 * @param methodString  方法名
	 * @param param  参数
	 * @param args  值
	 */
	public static Object loadMethod(Object obj,String methodString, Class<?>[] param,Object[] args){
		try {
			Method method = obj.getClass().getMethod(methodString, param);
			method.setAccessible(true);
			return method.invoke(obj, args);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 方法反射
	 * @param obj  方法所处的对象
	 * @param methodString  方法名
	 */
	public static Object loadMethod(Object obj,String methodString){
		try {
			Method method = obj.getClass().getMethod(methodString);
			method.setAccessible(true);
			return method.invoke(obj);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 方法反射
	 * @param methodString 方法名
	 * @param param  方法需要的参数
	 * @param args   方法需要的参数值
	 * @param clazz  方法所处的类
	 * @param obj   调用方法的对象
	 */
	public static Object loadMethod(Class<?> clazz, Object obj, String methodString,Class<?>[] param,Object[]args) {
		try {
			Method method = clazz.getMethod(methodString, param);
			method.setAccessible(true);
			return method.invoke(obj, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 反射调用静态方法
	 * @param dexClassLoader 类装载器
	 * @param className
	 *            类名
	 * @param mothodString
	 *            方法名
	 */
	public static void loadStaticMethod(ClassLoader dexClassLoader, String className,
										String mothodString) {
		try {
			dexClassLoader.loadClass(className).getMethod(mothodString)
					.invoke(null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反射调用静态方法
	 * @param dexClassLoader 类装载器
	 * @param className
	 *            类名
	 * @param methodString
	 *            方法名
	 * @param params
	 *            参数，方法名后面参数怎么定义的就怎么写
	 * @param values
	 *            值，参数应有的值
	 */
	public static void loadStaticMethod(ClassLoader dexClassLoader, String className,
										String methodString, Class<?>[] params, Object[] values) {
		try {
			dexClassLoader.loadClass(className)
					.getMethod(methodString, params).invoke(null, values);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反射调用静态方法
	 * @param dexClassLoader 类装载器
	 * @param className
	 *            类名
	 * @param methodString
	 *            方法名
	 * @param params
	 *            参数，方法名后面参数怎么定义的就怎么写
	 * @param values
	 *            值，参数应有的值
	 * @param ghPluginLoadErrorCode
	 *            出错时回调的错误码
	 * @param ghPluginLoadErrorCallback
	 *            出错回调
	 */
	public static void loadStaticMethod(ClassLoader dexClassLoader, String className,
										String methodString, Class<?>[] params, Object[] values,
										int ghPluginLoadErrorCode,
										GHPluginLoadErrorCallback ghPluginLoadErrorCallback) {
		mGHPluginLoadErrorCallback = ghPluginLoadErrorCallback;
		try {
			dexClassLoader.loadClass(className)
					.getMethod(methodString, params).invoke(null, values);

		} catch (Exception e) {
			if (mGHPluginLoadErrorCallback != null) {
				mGHPluginLoadErrorCallback.onPluginLoadError(ghPluginLoadErrorCode,
						e);
			}
			e.printStackTrace();
		}
	}

	/**
	 * 反射调用静态方法
	 *
	 * @param clazz
	 *            方法所处的类
	 * @param methodString
	 *            方法名
	 */
	public static void loadStaticMethod(ClassLoader dexClassLoader, Class<?> clazz,
										String methodString) {
		try {
			clazz.getMethod(methodString).invoke(null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反射调用静态方法
	 *
	 * @param clazz
	 *            方法所处的类
	 * @param methodString
	 *            方法名
	 * @param params
	 *            参数，方法名后面参数怎么定义的就怎么写
	 * @param values
	 *            值，参数应有的值
	 */
	public static void loadStaticMethod(ClassLoader dexClassLoader, Class<?> clazz,
										String methodString, Class<?>[] params, Object[] values) {
		try {
			clazz.getMethod(methodString, params).invoke(null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
