/*
 * Follows the user's path to the list of names. The first test clicks the dashboard entry on
 * MainActivity, checks that the started intent names AllahNamesActivity, builds that activity from
 * the same intent and reads four rows through the list's adapter. The second test clears
 * ArabicText's cached instance, lets one getView build it again and checks which context it keeps.
 * The media service binder is registered through TestHost before MainActivity is set up.
 */
package com.lanverio.allahnames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.TestHost;
import com.lanverio.arabic.ArabicText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AllahNamesListTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void ninetyNineNamesWithArabicTransliterationAndMeaning() {
		TestHost.bindMediaService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_allah_names).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AllahNamesActivity.class.getName(), next.getComponent().getClassName());
		AllahNamesActivity a = Robolectric.buildActivity(AllahNamesActivity.class, next).setup().get();

		ListView list = (ListView) a.findViewById(R.id.allah_names_list);
		assertEquals(99, list.getAdapter().getCount());
		// Rows at both ends and one whose transliteration has dotted letters and an apostrophe.
		String[][] rows = {{"1", "الرحمن", "Ar-Rahmān", "The Most Gracious"},
				{"33", "العظيم", "Al-'Azīm", "The Magnificent"},
				{"68", "الصمد", "As-Samad", "The Eternal Refuge"},
				{"99", "الصبور", "As-Sabūr", "The Patient"}};
		for (String[] r : rows) {
			// Ranks start at 1 and adapter positions at 0, so rank 33 is read from position 32. A
			// null convertView makes the adapter inflate a new row for each read.
			View row = list.getAdapter().getView(Integer.parseInt(r[0]) - 1, null, list);
			assertEquals(r[0] + ". ", text(row, R.id.rank));
			assertEquals(r[1], text(row, R.id.allah_arabic_name));
			assertEquals(r[2], text(row, R.id.phonetic_name));
			assertEquals(r[3], text(row, R.id.meaning));
			// The Arabic name must use the font held by ArabicText, so the row takes the shared
			// font and not the TextView's default.
			assertEquals(ArabicText.getInstance(a).arabicFont(),
					((TextView) row.findViewById(R.id.allah_arabic_name)).getTypeface());
		}
	}

	@Test
	public void theArabicFontHolderKeepsTheApplicationNotTheScreen() {
		// Clearing mInstance means the getView below builds a new holder from this screen's side.
		ReflectionHelpers.setStaticField(ArabicText.class, "mInstance", null);
		AllahNamesActivity a = Robolectric.buildActivity(AllahNamesActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.allah_names_list);
		list.getAdapter().getView(0, null, list);
		// assertSame checks identity, so the static mContext must be the Application object itself
		// and not the activity whose adapter created it.
		assertSame(a.getApplication(), ReflectionHelpers.getStaticField(ArabicText.class, "mContext"));
	}
}
