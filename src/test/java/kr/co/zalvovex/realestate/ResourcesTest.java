/*
 * Checks under Robolectric that every int constant in R's nested classes matches the id that the
 * app's Resources gives for the same type and name. It also requires that more than 60 such pairs
 * were compared, so a lookup that quietly finds nothing fails the test.
 */
package kr.co.zalvovex.realestate;

import static org.junit.Assert.*;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** Every resource of the APK that R.java names has R.java's number. */
	@Test
	public void apkResourcesHaveRJavaNumbers() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// R.styleable's int fields are indices into attribute arrays, not resource ids, so
				// they are skipped along with any non-int field.
				if (field.getType() != int.class || type == R.styleable.class) {
					continue;
				}
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "kr.co.zalvovex.realestate");
				// getIdentifier returns 0 when no resource of that type and name exists; such
				// fields are neither compared nor counted.
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					checked++;
				}
			}
		}
		assertTrue(checked > 60);
	}
}
