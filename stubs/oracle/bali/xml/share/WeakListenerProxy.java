// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.bali.xml.share;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes a listener that the source holds without keeping the real listener alive.
 */
public final class WeakListenerProxy {
  private WeakListenerProxy() {
  }

  /**
   * A proxy of listenerType that forwards each call to listener, held weakly. Once the listener
   * is gone, the next call removes the proxy from source through its removeMethod.
   */
  public static Object create(final Class listenerType, Object listener, final Class sourceType,
                              final Object source, final String removeMethod) {
    final WeakReference<Object> listenerReference = new WeakReference<Object>(listener);
    return Proxy.newProxyInstance(listenerType.getClassLoader(), new Class[] { listenerType },
                                  new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
          switch (method.getName()) {
          case "equals":
            return proxy == args[0];
          case "hashCode":
            return System.identityHashCode(proxy);
          default:
            return "WeakListenerProxy[" + listenerReference.get() + "]";
          }
        }
        Object target = listenerReference.get();
        if (target == null) {
          sourceType.getMethod(removeMethod, listenerType).invoke(source, proxy);
          return null;
        }
        try {
          return method.invoke(target, args);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
    });
  }
}
