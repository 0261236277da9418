package net.fenrezo.space;

import android.content.Context;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceType;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The rules the space parts rest on: every tab a space page offers opens its own screen
 * (a title matched by no screen would fall back to an empty feed), and space types map their
 * names to their id prefixes.
 */
public class SpaceFrameworkTest extends SpaceTestBase {

    @Test
    public void everySpaceTabOpensItsScreen() throws Exception {
        signIn(TEACHER);
        Context context = app();
        Re_Space.WrapperBean bean = new Re_Space.WrapperBean();
        bean.setId(TEACHER_SPACE);
        bean.setName("王丽的空间");
        bean.setType("Person");
        for (Field field : R.array.class.getFields()) {
            if (!field.getName().startsWith("tittles_")) {
                continue;
            }
            for (String title : context.getResources().getStringArray(field.getInt(null))) {
                XLBaseFragment fragment = CircleUtils.getFragmentByTittle(title, bean, context, false);
                boolean emptyFeed = fragment instanceof CircleFragment && fragment.getArguments().isEmpty();
                assertFalse(field.getName() + ": " + title, emptyFeed);
            }
        }
    }

    @Test
    public void spaceTypesMapNamesToPrefixes() {
        assertEquals(SpaceType.Class, SpaceType.parseFromTypeName("Class"));
        assertEquals("1:", SpaceType.getSpaceIdPrefixByName("Class"));
        assertEquals("班级空间", SpaceType.Class.getSpaceName());
        assertEquals("7:", SpaceType.Research.getSpaceIdPrefix());
    }
}
