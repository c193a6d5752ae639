/*
 * Evaluates a small numeric formula from a layout attribute by recursive descent and keeps the
 * result current. The constructor scans the source for #/@ references, registers itself as an
 * observer of each name with the engine, then computes the first value and pushes it to the
 * listener. When an observed variable changes, compute reparses the whole text from position 0,
 * and only a changed result goes out through setValue. All parse methods share the cursor pos, so
 * one evaluation must finish before another starts. Each level calls the next tighter one, which
 * gives the precedence or, and, comparison, sum, product, unary.
 */
package com.zk.adengine.lk_expression;

import com.zk.adengine.lk_sdk.EngineUtil;
import com.zk.adengine.lk_variable.VariableObserver;

import java.util.ArrayList;

/**
 * A numeric expression from a layout attribute: numbers, #var or @var (the variable read as a
 * number), + - * / %, comparisons, && || !, and parentheses. Comparisons and logic give 1 or 0.
 * It is re-evaluated when a variable it reads changes, and a new value goes to the listener.
 */
public class Expression implements VariableObserver {
    /**
     * Receives propertyName and each new value; with a null listener, values are only stored in
     * current.
     */
    public interface ExpressionListener {
        void setProperty(String name, float value);
    }

    /**
     * The name of the property this expression feeds; it is passed to the listener.
     */
    public String propertyName;
    /**
     * The source text, null when the attribute is absent.
     */
    public String expression;
    private EngineUtil engine;
    private float defaultValue;
    /**
     * When true, compute multiplies its final result by engine.scale.
     */
    private boolean scaled;
    private ExpressionListener listener;
    /**
     * The last value computed or set; evaluate returns it without reparsing.
     */
    private float current;
    /**
     * The parse cursor into expression, shared by every parse method and reset to 0 at the start
     * of each compute.
     */
    private int pos;

    /**
     * A null or unparsable source gives defaultValue. When scaled, a parsed value is multiplied by
     * the engine's scale. The first value goes to the listener as later ones do.
     */
    public Expression(EngineUtil engine, String name, String source, float defaultValue,
                      ExpressionListener listener, boolean scaled) {
        this.engine = engine;
        this.propertyName = name;
        this.expression = source;
        this.defaultValue = defaultValue;
        this.listener = listener;
        this.scaled = scaled;
        if (source != null) {
            // Registers one observer per referenced name, which runs over the same characters
            // parseUnary reads, so the names observed match the names evaluated.
            for (int i = 0; i < source.length(); i++) {
                char c = source.charAt(i);
                if (c == '#' || c == '@') {
                    int end = i + 1;
                    while (end < source.length() && isNameChar(source.charAt(end))) {
                        end++;
                    }
                    engine.addVariableObserver(source.substring(i + 1, end), this);
                    // Resumes after the name; the loop's i++ lands on the next character, e.g. in
                    // "#a.b+1" end is 4, i becomes 3, and the next check is '+'.
                    i = end - 1;
                }
            }
        }
        // Registration comes first, so the first value reads the variables as they stand at
        // construction.
        current = compute();
        if (listener != null) {
            listener.setProperty(propertyName, current);
        }
    }

    public float evaluate() {
        return current;
    }

    /**
     * Overrides the value until a variable it reads changes, and tells the listener.
     */
    public void setValue(float v) {
        current = v;
        if (listener != null) {
            listener.setProperty(propertyName, v);
        }
    }

    public void bind(ExpressionListener listener) {
        this.listener = listener;
    }

    /**
     * Which variable changed is ignored and everything is reparsed; an equal result never reaches
     * the listener, and a value from setValue survives until the result differs from it.
     */
    @Override
    public void onVariableChanged(String name, String newValue) {
        float v = compute();
        if (v != current) {
            setValue(v);
        }
    }

    private float compute() {
        if (expression == null) {
            return defaultValue;
        }
        try {
            pos = 0;
            float v = parseOr();
            skipSpaces();
            // Text the grammar cannot consume invalidates the whole source, e.g. "1 2" parses 1,
            // stops at '2' and yields defaultValue.
            if (pos != expression.length()) {
                return defaultValue;
            }
            // Scaling applies to the final result only: "10+5" with scale 1.5 gives 22.5, and a
            // true comparison gives 1.5.
            return scaled ? v * engine.scale : v;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '.';
    }

    private void skipSpaces() {
        // Only the space character is skipped; a tab or newline stays, and the number parse at
        // that point fails.
        while (pos < expression.length() && expression.charAt(pos) == ' ') {
            pos++;
        }
    }

    private boolean take(String op) {
        skipSpaces();
        if (expression.startsWith(op, pos)) {
            pos += op.length();
            return true;
        }
        return false;
    }

    private float parseOr() {
        float v = parseAnd();
        while (take("||")) {
            float r = parseAnd();
            // Both operands are always parsed so pos moves past the right side; any nonzero counts
            // as true, e.g. 3 || 0 gives 1.
            v = (v != 0 || r != 0) ? 1 : 0;
        }
        return v;
    }

    private float parseAnd() {
        float v = parseCompare();
        while (take("&&")) {
            float r = parseCompare();
            v = (v != 0 && r != 0) ? 1 : 0;
        }
        return v;
    }

    private float parseCompare() {
        float v = parseSum();
        // Two-character operators are tried before "<" and ">" so "<=" is not read as "<" then
        // "=". Only one comparison is applied, so "1 < 2 < 3" stops at the second '<' and compute
        // returns the default.
        if (take("==")) return v == parseSum() ? 1 : 0;
        if (take("!=")) return v != parseSum() ? 1 : 0;
        if (take("<=")) return v <= parseSum() ? 1 : 0;
        if (take(">=")) return v >= parseSum() ? 1 : 0;
        if (take("<")) return v < parseSum() ? 1 : 0;
        if (take(">")) return v > parseSum() ? 1 : 0;
        return v;
    }

    private float parseSum() {
        float v = parseProduct();
        while (true) {
            // Left-associative: "8-3-2" computes (8-3)-2 = 3.
            if (take("+")) v += parseProduct();
            else if (take("-")) v -= parseProduct();
            else return v;
        }
    }

    private float parseProduct() {
        float v = parseUnary();
        while (true) {
            // Float rules apply: x/0 gives infinity or NaN instead of throwing, and % keeps the
            // dividend's sign, e.g. -7 % 3 is -1.
            if (take("*")) v *= parseUnary();
            else if (take("/")) v /= parseUnary();
            else if (take("%")) v %= parseUnary();
            else return v;
        }
    }

    private float parseUnary() {
        // Unary operators recurse, so "--2" is 2 and "!!5" is 1.
        if (take("-")) return -parseUnary();
        if (take("!")) return parseUnary() == 0 ? 1 : 0;
        if (take("(")) {
            float v = parseOr();
            if (!take(")")) throw new IllegalArgumentException(expression);
            return v;
        }
        // start is taken after the spaces, so the substrings below hold only the name or the
        // number.
        skipSpaces();
        int start = pos;
        if (take("#") || take("@")) {
            while (pos < expression.length() && isNameChar(expression.charAt(pos))) {
                pos++;
            }
            // The name is everything after the sigil; '#' and '@' read the same here.
            return engine.variables.getNumber(expression.substring(start + 1, pos));
        }
        // A number is digits and dots only, with no sign or exponent; "1.2.3" goes whole to
        // parseFloat, which throws.
        while (pos < expression.length()
                && (Character.isDigit(expression.charAt(pos)) || expression.charAt(pos) == '.')) {
            pos++;
        }
        return Float.parseFloat(expression.substring(start, pos));
    }

    /**
     * Splits at top-level commas, keeping parentheses and quoted text whole:
     * "a,'x,y',f(b,c)" gives a, 'x,y' and f(b,c).
     */
    public static ArrayList<String> splitArguments(String args) {
        // A quote toggles quoting and stays in the piece; commas inside quotes or parentheses do
        // not split.
        ArrayList<String> list = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < args.length(); i++) {
            char c = args.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                list.add(args.substring(start, i).trim());
                start = i + 1;
            }
        }
        // The text after the last comma is always added, so the list is never empty and a trailing
        // comma yields a final empty piece.
        list.add(args.substring(start).trim());
        return list;
    }
}
