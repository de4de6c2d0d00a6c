/*
 * Supplies the XPath substring function: the first argument is the text, the second a 1-based
 * start, and the optional third a length.
 */
package android.support.v4;

import java.util.List;

import org.seimicrawler.xpath.core.Function;
import org.seimicrawler.xpath.core.Scope;
import org.seimicrawler.xpath.core.XValue;

public class SubstringFunction implements Function {

    @Override
    public String name() {
        return "substring";
    }

    @Override
    public XValue call(Scope ele, List<XValue> args) {
        String whole= args.get(0).asString();
        int sBegin=Math.max(args.get(1).asDouble().intValue()-1,0);
        if (args.size()>2){
            // For ("hello", 2, 3): sBegin is 1 and the end is min(4, 5) = 4, giving "ell"; an end
            // past the text is clamped to its length.
            int eEnd=Math.max(Math.min(sBegin+args.get(2).asDouble().intValue(),whole.length()),0);
            return XValue.create(org.apache.commons.lang3.StringUtils.substring(whole,sBegin,eEnd));
        }
        return XValue.create(org.apache.commons.lang3.StringUtils.substring(whole,sBegin));

    }
}
