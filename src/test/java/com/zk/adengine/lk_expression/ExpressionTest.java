/*
 * Exercises the expression evaluator against an EngineUtil. It covers arithmetic and logic over #
 * variables, the default returned for quoted text, trailing tokens or a null source, and scaling
 * by engine.scale when the last constructor flag is true. It also covers listener calls on value
 * changes and argument splitting. ExpressionNode and FormattedText are string templates that
 * evaluate again whenever a variable they read changes. The shared told list collects every
 * listener call in order.
 */
package com.zk.adengine.lk_expression;

import static org.junit.Assert.*;

import com.zk.adengine.lk_sdk.EngineUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpressionTest {
    private final EngineUtil engine = new EngineUtil(RuntimeEnvironment.getApplication(), null);
    private final ArrayList<String> told = new ArrayList<>();

    private float eval(String source) {
        // Default -1, no name or listener, and false so engine.scale is not applied.
        return new Expression(engine, null, source, -1f, null, false).evaluate();
    }

    @Test
    public void arithmeticComparisonsAndVariables() {
        engine.variables.setString("a", "4");
        assertEquals(7f, eval("1+2*3"), 0f);
        assertEquals(9f, eval("(1 + 2) * 3"), 0f);
        // Unary minus binds to #a before the addition: -4 + 10 is 6.
        assertEquals(6f, eval("-#a+10"), 0f);
        assertEquals(1f, eval("#a % 3"), 0f);
        // True comparisons give 1, and an unset variable reads as 0, so #missing==0 holds.
        assertEquals(1f, eval("#a>3 && #missing==0"), 0f);
        // #a>=4 is true and negated gives 0; #a<4 is false; so the result is 0.
        assertEquals(0f, eval("!(#a>=4) || #a<4"), 0f);
        // Unparsable text, trailing text and no source give the default.
        assertEquals(-1f, eval("'text'"), 0f);
        assertEquals(-1f, eval("1 2"), 0f);
        assertEquals(-1f, eval(null), 0f);
        engine.scale = 2f;
        // With the flag true, 5 is multiplied by engine.scale 2 to give 10. The null source below
        // still gives the unscaled default 3.
        assertEquals(10f, new Expression(engine, null, "5", 3f, null, true).evaluate(), 0f);
        assertEquals(3f, new Expression(engine, null, null, 3f, null, true).evaluate(), 0f);
    }

    @Test
    public void theFirstValueAndEachChangedValueReachTheListener() {
        // Construction evaluates at once with a unset, so x=0.0 is reported before any variable is
        // set.
        Expression e = new Expression(engine, "x", "#a*2", 0f, (name, v) -> told.add(name + "=" + v), false);
        engine.variables.setString("a", "3");
        // b is not read by the expression, and a changing from 3 to 3.0 leaves #a*2 at 6, so
        // neither adds a report. Only the change to 6 and setValue(1) are reported.
        engine.variables.setString("b", "3");
        engine.variables.setString("a", "3.0");
        e.setValue(1f);
        assertEquals("[x=0.0, x=6.0, x=1.0]", told.toString());
        // Commas inside quotes or parentheses do not split, giving a, 'x,y' and f(b,c).
        assertEquals(3, Expression.splitArguments("a,'x,y',f(b,c)").size());
    }

    @Test
    public void ifelseShowsTheFallbackWhenNoConditionHolds() {
        engine.variables.setString("a", "3");
        // ifelse takes condition-value pairs and a trailing fallback. Here a=3, so #a>5 fails and
        // one shows 'off', while two's second condition #a>2 holds and gives 'mid'.
        ExpressionNode one = new ExpressionNode(engine, "ifelse(#a>5,'on','off')", null);
        ExpressionNode two = new ExpressionNode(engine, "ifelse(#a>5,'big',#a>2,'mid','small')", null);
        assertEquals("off", one.getText());
        assertEquals("mid", two.getText());
        // At a=1 no condition holds, so getText re-evaluates to the trailing 'small'.
        engine.variables.setString("a", "1");
        assertEquals("small", two.getText());
    }

    @Test
    public void templatesFollowTheirVariables() {
        new ExpressionNode(engine, "ifelse(#a>1,'big',#a==1,'one','none')", told::add);
        new ExpressionNode(engine, "'n='+@name", told::add);
        // The comma-separated expressions fill the pattern in order, and %% stays a literal
        // percent sign.
        new FormattedText(engine, "%d new, %s%%", "#sms_unread_count,@name", told::add);
        // Drops the values the templates reported at construction, so only the reports caused by
        // the changes below remain.
        told.clear();
        engine.variables.setString("a", "1");
        engine.variables.setString("name", "bo");
        engine.variables.setString("sms_unread_count", "150");
        // Each change reaches only the templates that read it. a=1 gives 'one'. name gives 'n=bo'
        // and '0 new, bo%', since the count is still unset. A count of 150 is shown as 99+.
        assertEquals("[one, n=bo, 0 new, bo%, 99+ new, bo%]", told.toString());
    }
}
