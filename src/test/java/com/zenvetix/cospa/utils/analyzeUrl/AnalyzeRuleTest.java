/*
 * Exercises AnalyzeRule's rule language against one HTML list and one JSON document, then the
 * script evaluator and the shared-source codec. Every test builds a fresh rule through page(), so
 * variables stored by one test never reach another. Element lookups feed getString and
 * getStringList, and scripts see the current result, the page URL and stored variables.
 */
package com.zenvetix.cospa.utils.analyzeUrl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.FormatChecker;
import android.support.v4.SourceCodec;

import com.zenvetix.cospa.utils.RuleScriptEvaluator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The branches of the rule syntax the sources are written in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyzeRuleTest {
    private static final String HTML = "<div class='list'><ul>"
            + "<li><a href='/c/1'>One</a><img src='a.jpg'><span>7 pages</span></li>"
            + "<li><a href='/c/2'>Two</a><img src='b.jpg'><span>9 pages</span></li></ul></div>";

    private AnalyzeRule page(String body) {
        return new AnalyzeRule("{\"k\":\"v\"}").setContent(body, "http://127.0.0.1/list");
    }

    @Test
    public void cssChainsXpathAndJsonPaths() {
        AnalyzeRule rule = page(HTML);
        Object doc = rule.getContent();
        assertEquals(2, rule.getElements("class.list@tag.li").size());
        Object second = rule.getElements("class.list@tag.li").get(1);
        assertEquals("Two", rule.getString(second, "a@text"));
        assertEquals("/c/2", rule.getString(second, "tag.a@href"));
        // Index -1 counts from the end, so with two items it picks the second.
        assertEquals("Two", rule.getString(doc, "tag.li.-1@tag.a"));
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), rule.getStringList(doc, "img@src"));
        assertEquals(Arrays.asList("/c/1", "/c/2"), rule.getStringList(doc, "//li/a/@href"));
        // XPath substring is 1-based: "9 pages" from position 1 for length 1 gives "9", and from
        // position 3 gives "pages".
        assertEquals("9", rule.getString(doc, "@XPath:substring(//li[2]/span/text(),1,1)"));
        assertEquals("pages", rule.getString(doc, "@XPath:substring(//li[2]/span/text(),3)"));
        // The first alternative matches nothing, so || falls through to the next rule.
        assertEquals("One", rule.getString(doc, "class.none@text||tag.a@text"));

        AnalyzeRule json = page("{\"data\":{\"list\":[{\"name\":\"A\",\"id\":3},{\"name\":\"B\",\"id\":4}]}}");
        Object item = json.getElements("$.data.list[*]").get(1);
        assertEquals("B", json.getString(item, "$.name"));
        // A missing JSON key comes back as an empty string rather than null.
        assertEquals("", json.getString(item, "$.author"));
    }

    @Test
    public void scriptsVariablesAndHeaders() {
        AnalyzeRule rule = page(HTML);
        Object doc = rule.getContent();
        // Here the index is zero-based, so tag.li.1 is the second item, "Two", before the script
        // upper-cases it.
        assertEquals("TWO", rule.getString(doc, "tag.li.1@tag.a@text@js:result.toUpperCase()"));
        // The span text "9 pages" yields "9" from the regex, joined to the page URL.
        assertEquals("http://127.0.0.1/list#9", rule.getString(doc, "tag.span.1@text<js>baseUrl + '#' + result.match(/\\d+/)[0]</js>"));
        // @put stores the first link's text under "first" before the script runs, and @get:{k}
        // inside the script text becomes "v", so "/c/1" turns into "/c/1/v".
        assertEquals("/c/1/v", rule.getString(doc, "tag.a.0@href@put:{first:tag.a@text}@js:result + '/@get:{k}'"));
        assertEquals("One", rule.getVariables().get("first"));
        assertEquals("One-v", rule.replaceGet("@get:{first}-@get:{k}"));
        assertArrayEquals(new String[]{"img@src", "{Referer:thisPage}"}, AnalyzeRule.splitHeader("img@src@Header:{Referer:thisPage}"));

        // The rule string is passed in as JSON text, so the script must parse it to read
        // HeaderCookie "x".
        String kinds = RuleScriptEvaluator.evalWithRule("['A::' + baseUrl + '/a', 'B::/b' + JSON.parse(rule).HeaderCookie].join('&&')",
                "http://127.0.0.1", "{\"HeaderCookie\":\"x\"}").toString();
        assertEquals("A::http://127.0.0.1/a&&B::/bx", kinds);

        // A source's script reaches the Java classes for bytes and images, and no others.
        assertEquals("0", RuleScriptEvaluator.eval("new java.io.ByteArrayOutputStream().size()", "").toString());
        // Reaching System must throw, and the message names the blocked package object.
        try {
            RuleScriptEvaluator.eval("java.lang.System.currentTimeMillis()", "");
            throw new AssertionError("no error");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("[JavaPackage java.lang.System]"));
        }
    }

    @Test
    public void brokenRuleFailsWithItsText() {
        AnalyzeRule rule = page(HTML);
        try {
            // The unclosed bracket makes the XPath unparsable, and the error carries the rule text
            // after a fixed prefix.
            rule.getElements("//li[");
            throw new AssertionError("no error");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("规则解析失败：//li["));
        }
    }

    @Test
    public void sharedSourceTextRoundTrips() {
        String json = "[{\"bookSourceUrl\":\"http://127.0.0.1\",\"bookSourceName\":\"漫画\"}]";
        String shared = SourceCodec.encode(json);
        assertTrue(!FormatChecker.isSourceJson(shared) && FormatChecker.isSourceJson(SourceCodec.decode(shared)));
        // Decoding still works after the encoded text's line breaks are stripped.
        assertEquals(json, SourceCodec.decode(shared.replace("\n", "")));
        // Input that is not encoded is returned unchanged.
        assertEquals("not json", SourceCodec.decode("not json"));
    }
}
