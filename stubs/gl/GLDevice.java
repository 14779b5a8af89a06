package gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL device, which Robolectric doesn't have. Its GL10 draws nothing, answers
 * every query with 0, hands out a fresh name for each texture and counts the calls it gets by
 * name.
 */
public class GLDevice implements InvocationHandler {
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, this);
    public final Map<String, Integer> calls = new HashMap<String, Integer>();
    int nextTexture = 1;

    public int count(String call) {
        return calls.getOrDefault(call, 0);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        calls.merge(method.getName(), 1, Integer::sum);
        if (method.getName().equals("glGenTextures")) {
            int[] textures = (int[]) args[1];
            for (int i = 0; i < (int) args[0]; i++) {
                textures[(int) args[2] + i] = nextTexture++;
            }
        }
        return method.getReturnType() == int.class ? 0 : null;
    }
}
