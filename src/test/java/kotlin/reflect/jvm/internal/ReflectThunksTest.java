package kotlin.reflect.jvm.internal;

import static org.junit.Assert.assertEquals;

import kotlin.reflect.KClass;
import org.junit.Test;

/**
 * The thunks are compiled against a copy of kotlin-reflect with the accessors' synthetic flag
 * cleared (tools/prepare.py); at run time they must reach the jar's own accessor methods.
 */
public class ReflectThunksTest {
    @Test
    public void thunkCallsTheJarsAccessor() {
        KClass<?> type = (KClass<?>) CachesKtLambda0Thunk.INSTANCE.invoke(String.class);
        assertEquals("kotlin.String", type.getQualifiedName());
    }
}
