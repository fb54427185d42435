/*
 * Checks the string helpers in allinone and webtools on small inputs, including empty and no-match
 * cases.
 */
package s.com.instantdownloder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import s.com.instantdownloder.Utils.allinone;
import s.com.instantdownloder.Utils.webtools;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void regexHelpersGiveGroupOneOrNothing() {
        // Only the first match counts: b, not c.
        assertEquals("b", allinone.getRegexBack("a=b; a=c", "a=(\\w)"));
        assertEquals("", allinone.getRegexBack("x", "a=(\\w)"));
        assertEquals(Arrays.asList("b", "c"), allinone.getRegexBackArray("a=b; a=c", "a=(\\w)"));
        assertEquals(Arrays.asList(), allinone.getRegexBackArray("x", "a=(\\w)"));
    }

    @Test
    public void xmlCharactersComeBackOnceEach() {
        // &amp;lt; becomes &lt; and stops there, since &amp; is replaced last.
        assertEquals("a?x=1&y=\"2\" '<>' &lt;", allinone.xmlCharacterConverter("a?x=1&amp;y=&quot;2&quot; &#39;&lt;&gt;&#39; &amp;lt;"));
    }

    @Test
    public void builderURLMakesALinkOfBareText() {
        assertEquals("https://www.example.com/p/X", webtools.builderURL(" www.example.com/p/X "));
        // A link anywhere in the text blocks the prefix, and only the trailing newline is trimmed
        // off.
        assertEquals("see http://a.b/c", webtools.builderURL("see http://a.b/c\n"));
        // Blank text trims to empty and gets no prefix.
        assertEquals("", webtools.builderURL("  "));
    }

    @Test
    public void extensionComesWithItsDotOrNotAtAll() {
        // The query string is not part of the extension.
        assertEquals(".jpg", webtools.getExtensionFromUrl("https://a.b/c/d.jpg?x=1&y=2"));
        assertEquals("", webtools.getExtensionFromUrl("https://a.b/c/d"));
    }
}
