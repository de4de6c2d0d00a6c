/*
 * Resolves rule strings against one page, held as a jsoup Document or a parsed JSON tree, plus a
 * variable map that lives as long as the instance. analyze substitutes @get values, runs each
 * @put, splits the alternatives and passes each to analyzeOne. analyzeOne picks xpath, json or
 * chain by prefix and, when a script part follows, feeds the selected values through
 * RuleScriptEvaluator. setContent(String, String) must run before getElements(String) and before
 * any rule that needs the page text. Values stored by @put are visible to @get in later calls on
 * the same instance.
 */
package com.zenvetix.cospa.utils.analyzeUrl;

import android.graphics.Bitmap;
import android.support.v4.SubstringFunction;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;
import com.zenvetix.cospa.utils.RuleScriptEvaluator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;
import org.seimicrawler.xpath.JXDocument;
import org.seimicrawler.xpath.JXNode;
import org.seimicrawler.xpath.util.Scanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptException;

/**
 * Applies a comic source's rules to a page, or its decoder script to an image's bytes.
 * <p>
 * A rule is one or more alternatives joined by {@code ||}; the first that yields something wins.
 * Each alternative is a selector part, a script part, or a selector part followed by a script:
 * <ul>
 * <li>XPath when it starts with {@code /} or {@code @XPath:} (JsoupXpath, with the app's
 * {@code substring});</li>
 * <li>a JSON path when it starts with {@code $.}, {@code $[} or {@code @JSon:};</li>
 * <li>otherwise an {@code @} chain of steps: {@code class.NAME}, {@code tag.NAME}, {@code id.NAME},
 * {@code children} (each may end in {@code .INDEX}, negative from the end) or a CSS selector; when a
 * string is read, a last step {@code text}, {@code textNodes}, {@code ownText}, {@code html},
 * {@code all} or an attribute name ({@code href}, {@code src}, ...) picks the value, else the text
 * of the elements is taken (a rule of one such step reads the element it is given);</li>
 * <li>{@code <js>CODE</js>} or {@code @js:CODE}: the script gets {@code result} (what the part
 * before it gave, or the page text) and {@code baseUrl}.</li>
 * </ul>
 * {@code @put:{key:rule,...}} stores values read with those rules, {@code @get:{key}} puts a stored
 * value into a rule or URL. {@code @Header:{...}} after a URL rule is read by the callers with
 * {@link #splitHeader(String)}.
 */
public class AnalyzeRule {
    private static final Pattern PUT_PATTERN = Pattern.compile("@put:\\{([^}]*)\\}");
    private static final Pattern GET_PATTERN = Pattern.compile("@get:\\{([^}]*)\\}");
    /**
     * Last-step names that read a value from each element instead of selecting elements. Any other
     * value step is read as an attribute name.
     */
    private static final List<String> EXTRACTORS = Arrays.asList("text", "textNodes", "ownText", "html", "all");
    private static final Pattern HEADER_PATTERN = Pattern.compile("@Header:(\\{.*\\})\\s*$", Pattern.DOTALL);

    static {
        // Runs once when the class loads, so the substring function is registered before any XPath
        // rule can use it.
        Scanner.registerFunction(SubstringFunction.class);
    }

    private final Map<String, String> variables = new HashMap<>();
    /**
     * A jsoup Document for HTML, or JsonPath's parsed tree of maps and lists for JSON; null until
     * setContent(String, String) runs.
     */
    private Object content;
    /**
     * The raw page text, given to a script whose selector part is empty when that script runs
     * against the whole page.
     */
    private String body;
    private String baseUrl;

    private String headers;
    private byte[] bytes;
    private int imgPage;
    private ArrayList<Bitmap> imgContents = new ArrayList<>();

    /**
     * @param variableJson the stored variables as a JSON object of strings, or null
     */
    public AnalyzeRule(String variableJson) {
        // The literal text null is skipped in the same way as an empty string.
        if (!TextUtils.isEmpty(variableJson) && !"null".equals(variableJson)) {
            Map<String, String> map = new Gson().fromJson(variableJson, new TypeToken<Map<String, String>>() {
            }.getType());
            if (map != null) {
                variables.putAll(map);
            }
        }
    }

    public Map<String, String> getVariables() {
        return variables;
    }

    /**
     * A page: JSON when it starts with { or [, else HTML.
     */
    public AnalyzeRule setContent(String body, String baseUrl) {
        this.body = body;
        this.baseUrl = baseUrl;
        // Only the trimmed start decides the type: "  [1,2]" parses as JSON, while "<ul>" or plain
        // text goes to jsoup. jsoup gets baseUrl so that relative links can be resolved.
        String text = body.trim();
        content = text.startsWith("{") || text.startsWith("[") ? JsonPath.parse(text).json() : Jsoup.parse(body, baseUrl);
        return this;
    }

    public Object getContent() {
        return content;
    }

    public List<Object> getElements(String rule) {
        return getElements(content, rule);
    }

    public List<Object> getElements(Object context, String rule) {
        return analyze(context, rule, false);
    }

    public String getString(Object context, String rule) {
        List<String> list = getStringList(context, rule);
        // The first non-empty string, or "" when the rule yields nothing.
        return list.isEmpty() ? "" : list.get(0);
    }

    public List<String> getStringList(Object context, String rule) {
        List<String> list = new ArrayList<>();
        for (Object value : analyze(context, rule, true)) {
            // Elements are read as their text and other values as trimmed strings. Empty results
            // are dropped, so ["a", " ", "b"] gives ["a", "b"].
            String text = value instanceof Element ? ((Element) value).text() : String.valueOf(value).trim();
            if (!text.isEmpty()) {
                list.add(text);
            }
        }
        return list;
    }

    /**
     * @return the rule without its trailing {@code @Header:{...}}, and that header text or null
     */
    public static String[] splitHeader(String rule) {
        if (rule == null) {
            return new String[]{null, null};
        }
        // Example: "/list?p=1@Header:{"Referer":"y"}" splits into "/list?p=1" and {"Referer":"y"}.
        Matcher m = HEADER_PATTERN.matcher(rule);
        if (m.find()) {
            return new String[]{rule.substring(0, m.start()), m.group(1)};
        }
        return new String[]{rule, null};
    }

    /**
     * Replaces each {@code @get:{key}} with the stored value ("" when there is none).
     */
    public String replaceGet(String text) {
        Matcher m = GET_PATTERN.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = variables.get(m.group(1).trim());
            // quoteReplacement keeps $ and \ in stored values literal; without it,
            // appendReplacement would read them as group references. Keys are trimmed, so @get:{
            // id } finds id.
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private List<Object> analyze(Object context, String rule, boolean string) {
        // This empty list is immutable, so callers must not add to a result.
        if (TextUtils.isEmpty(rule) || context == null) {
            return Collections.emptyList();
        }
        try {
            // @get runs before @put, so a @put value rule may contain @get. Each @put value is
            // read with getString against the same context, which recurses through analyze.
            rule = replaceGet(rule);
            Matcher m = PUT_PATTERN.matcher(rule);
            while (m.find()) {
                // Pairs split on every comma, and a pair with nothing before its first colon is
                // ignored. For example, @put:{a:$.x,b:$.y} stores a and b.
                for (String pair : m.group(1).split(",")) {
                    int colon = pair.indexOf(':');
                    if (colon > 0) {
                        variables.put(pair.substring(0, colon).trim(), getString(context, pair.substring(colon + 1).trim()));
                    }
                }
            }
            // replaceAll resets the matcher and removes every @put block, but only after all of
            // them have been stored.
            rule = m.replaceAll("").trim();
            List<Object> result = Collections.emptyList();
            // Alternatives are tried in order, and the last result is returned even if it is
            // empty, so "a||b" gives b's result when a yields nothing.
            for (String alternative : splitAlternatives(rule)) {
                result = analyzeOne(context, alternative.trim(), string);
                if (!result.isEmpty()) {
                    break;
                }
            }
            return result;
        } catch (RuntimeException e) {
            // Any runtime failure, including one raised inside a script, is rethrown as
            // IllegalArgumentException with the rule text and the original message.
            throw new IllegalArgumentException("规则解析失败：" + rule + "\n" + e.getMessage(), e);
        }
    }

    /**
     * Splits on "||", leaving script parts whole.
     */
    private static List<String> splitAlternatives(String rule) {
        List<String> parts = new ArrayList<>();
        // Only the text before the first script marker is split. The script is joined back onto
        // the last alternative, so "a||b@js:x||y" gives ["a", "b@js:x||y"] and || can appear
        // inside JS.
        int js = scriptStart(rule);
        String head = js < 0 ? rule : rule.substring(0, js);
        String[] split = head.split("\\|\\|");
        for (int i = 0; i < split.length; i++) {
            parts.add(i == split.length - 1 && js >= 0 ? split[i] + rule.substring(js) : split[i]);
        }
        return parts;
    }

    private static int scriptStart(String rule) {
        int tag = rule.indexOf("<js>");
        int at = rule.indexOf("@js:");
        // The earlier of the two markers, or -1 when neither appears: <js> at 5 and @js: at 2
        // gives 2.
        return tag < 0 ? at : at < 0 ? tag : Math.min(tag, at);
    }

    private List<Object> analyzeOne(Object context, String rule, boolean string) {
        int js = scriptStart(rule);
        String selector = js < 0 ? rule : rule.substring(0, js).trim();
        List<Object> values;
        // An empty selector makes the script work on the whole input. That is the raw page text
        // when the context is the page itself (an identity check), an element's outer HTML, or any
        // other value as it is.
        if (selector.isEmpty()) {
            values = new ArrayList<>();
            values.add(context == content && body != null ? body : context instanceof Element ? ((Element) context).outerHtml() : context);
        } else if (selector.startsWith("/") || selector.startsWith("@XPath:")) {
            // 7 and 6 are the lengths of the prefixes @XPath: and @JSon:.
            values = xpath(context, selector.startsWith("@XPath:") ? selector.substring(7) : selector);
        } else if (selector.startsWith("$.") || selector.startsWith("$[") || selector.startsWith("@JSon:")) {
            values = json(context, selector.startsWith("@JSon:") ? selector.substring(6) : selector);
        } else {
            values = chain(context, selector, string);
        }
        if (js < 0) {
            return values;
        }
        String code = rule.substring(js);
        // For <js>, the code runs up to the last </js>, or to the end when there is none, so
        // "<js>a</js>" gives "a". For @js:, everything after the four-character prefix is code.
        code = code.startsWith("<js>") ? code.substring(4, code.lastIndexOf("</js>") < 4 ? code.length() : code.lastIndexOf("</js>")) : code.substring(4);
        Map<String, Object> bindings = new HashMap<>();
        // A single value is passed as a string, and any other count as a list of strings, so no
        // values gives an empty list. Elements become their outer HTML; JSON maps and lists become
        // their JSON text.
        bindings.put("result", values.size() == 1 ? text(values.get(0)) : textList(values));
        bindings.put("baseUrl", baseUrl);
        Object out = RuleScriptEvaluator.eval(code, bindings);
        List<Object> list = new ArrayList<>();
        // A JS array expands to several values. An empty string, which also stands for undefined
        // or null, adds no value, so the alternative counts as empty and the next one is tried.
        if (out instanceof List) {
            list.addAll((List<?>) out);
        } else if (!String.valueOf(out).isEmpty()) {
            list.add(out);
        }
        return list;
    }

    private List<Object> xpath(Object context, String xpath) {
        List<Object> list = new ArrayList<>();
        // XPath runs only on jsoup elements, so a JSON context gives nothing.
        if (!(context instanceof Element)) {
            return list;
        }
        for (JXNode node : JXDocument.create(new Elements((Element) context)).selN(xpath)) {
            // Element hits stay elements so later steps can select from them; text or attribute
            // hits become strings.
            list.add(node.isElement() ? node.asElement() : node.asString());
        }
        return list;
    }

    private List<Object> json(Object context, String path) {
        List<Object> list = new ArrayList<>();
        try {
            // A single value is added as one item. A List result is flattened, whether the path is
            // indefinite, like $.list[*].name, or points at an array, like $.list.
            Object value = JsonPath.read(context, path);
            if (value instanceof List) {
                list.addAll((List<?>) value);
            } else if (value != null) {
                list.add(value);
            }
        } catch (PathNotFoundException e) {
            // a missing key reads as nothing
        }
        return list;
    }

    private List<Object> chain(Object context, String rule, boolean string) {
        String[] steps = rule.split("@");
        int last = steps.length - 1;
        // Decides whether the last step reads a value. With several steps it does unless it is a
        // class, tag, id or children step, so "class.item@a@href" keeps the a elements and reads
        // href. A single step reads a value only if it is an extractor name or an attribute of the
        // given element, so "class.item" alone selects elements.
        boolean value = steps.length > 1 ? !isElementStep(steps[last]) : EXTRACTORS.contains(rule) || context instanceof Element && ((Element) context).hasAttr(rule);
        String extractor = string && value ? steps[last] : null;
        Elements elements = new Elements();
        // A context that is not an element, such as JSON, leaves the set empty, so a chain rule
        // gives nothing there.
        if (context instanceof Element) {
            elements.add((Element) context);
        }
        // When a value is read, the last step is not run as a selector; extract uses it instead.
        for (int i = 0; i < (extractor == null ? steps.length : last); i++) {
            Elements next = new Elements();
            for (Element element : elements) {
                // Each step runs on every element of the previous set, and the hits are
                // concatenated in order.
                next.addAll(step(element, steps[i].trim()));
            }
            elements = next;
        }
        List<Object> values = new ArrayList<>();
        for (Element element : elements) {
            values.add(extractor == null ? element : extract(element, extractor.trim()));
        }
        return values;
    }

    private static boolean isElementStep(String step) {
        return step.startsWith("class.") || step.startsWith("tag.") || step.startsWith("id.") || step.startsWith("children");
    }

    private static Elements step(Element element, String step) {
        // "class.item.0" means class item at index 0, and "children.-1" means the last child. The
        // index is the third part for class, tag and id, and the second part for children.
        String[] parts = step.split("\\.");
        Elements found;
        switch (parts[0]) {
            case "class":
                found = element.getElementsByClass(parts[1]);
                break;
            case "tag":
                found = element.getElementsByTag(parts[1]);
                break;
            case "id":
                Element byId = element.getElementById(parts[1]);
                found = byId == null ? new Elements() : new Elements(byId);
                break;
            case "children":
                found = element.children();
                break;
            default:
                // Anything else is a whole CSS selector, so "div.item" goes to select unchanged
                // even though it contains a dot.
                return element.select(step);
        }
        String index = parts[0].equals("children") ? (parts.length > 1 ? parts[1] : null) : (parts.length > 2 ? parts[2] : null);
        if (index == null) {
            return found;
        }
        int i = Integer.parseInt(index);
        // A negative index counts from the end: with 5 hits, -1 gives 4. An index out of range
        // gives an empty set, and one that is not a number throws, which analyze wraps.
        i = i < 0 ? found.size() + i : i;
        return i >= 0 && i < found.size() ? new Elements(found.get(i)) : new Elements();
    }

    private static String extract(Element element, String name) {
        switch (name) {
            case "text":
                return element.text();
            case "ownText":
                return element.ownText();
            case "html":
                return element.html();
            case "all":
                return element.outerHtml();
            case "textNodes":
                List<String> texts = new ArrayList<>();
                for (TextNode node : element.textNodes()) {
                    if (!node.text().trim().isEmpty()) {
                        texts.add(node.text().trim());
                    }
                }
                // The element's own non-blank text nodes, each trimmed, one per line.
                return TextUtils.join("\n", texts);
            default:
                // Any other name is an attribute. A missing attribute gives "", which
                // getStringList then drops.
                return element.attr(name);
        }
    }

    private static String text(Object value) {
        if (value instanceof Element) {
            return ((Element) value).outerHtml();
        }
        // Maps and lists come from JsonPath's tree and are written back as JSON text. Other values
        // use String.valueOf, so null becomes "null".
        return value instanceof Map || value instanceof List ? new Gson().toJson(value) : String.valueOf(value);
    }

    private static List<String> textList(List<Object> values) {
        List<String> list = new ArrayList<>();
        for (Object value : values) {
            list.add(text(value));
        }
        return list;
    }

    // the decoder scripts of covers and pages

    public void setContent(String headers, byte[] bytes, String url) {
        // Sets only the image fields and baseUrl; the page content and body from the other
        // setContent stay as they were.
        this.headers = headers;
        this.bytes = bytes;
        this.baseUrl = url;
    }

    public void setImgPage(int imgPage) {
        this.imgPage = imgPage;
    }

    public void setImgContents(ArrayList<Bitmap> imgContents) {
        // A null list is replaced by an empty one, so the script always gets a list it can add to.
        // A non-null list is kept as the same object, so bitmaps the script adds are visible to
        // the caller through getBitmaps.
        this.imgContents = imgContents == null ? new ArrayList<>() : imgContents;
    }

    public ArrayList<Bitmap> getBitmaps() {
        return imgContents;
    }

    /**
     * Runs a decoder script on the bytes given to setContent. The script sees {@code result}
     * (the bytes), {@code headers}, {@code baseUrl}, {@code imgPage}, {@code imgContents} (a list of
     * Bitmaps it may fill) and {@code variable} (the variables as a map); it returns the new bytes,
     * or text: Base64 when base64 is true, else UTF-8.
     */
    public byte[] getBytes(String js, boolean base64) throws ScriptException {
        Map<String, Object> bindings = new HashMap<>();
        // The values reach the script as Java objects, so it can change imgContents and variables
        // in place.
        bindings.put("result", bytes);
        bindings.put("headers", headers);
        bindings.put("baseUrl", baseUrl);
        bindings.put("imgPage", imgPage);
        bindings.put("imgContents", imgContents);
        bindings.put("variable", variables);
        Object out;
        try {
            out = RuleScriptEvaluator.eval(js, bindings);
        } catch (RuntimeException e) {
            // Script failures reach the caller as a checked ScriptException that carries only the
            // Rhino message.
            throw new ScriptException(e.getMessage());
        }
        // The evaluator unwraps a returned byte array, which is passed back as it is. Otherwise
        // the string form is converted, so undefined, null or "" gives zero bytes.
        if (out instanceof byte[]) {
            return (byte[]) out;
        }
        String text = String.valueOf(out);
        return base64 ? Base64.decode(text, Base64.DEFAULT) : text.getBytes(StandardCharsets.UTF_8);
    }
}
