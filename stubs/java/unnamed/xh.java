// Stand-in for Gson's TypeToken: captures the type argument of an anonymous subclass.
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class xh<T> {
    private final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    public Type b() {
        return type;
    }
}
