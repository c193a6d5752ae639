/*
 * Fills a printf-like format with live values and re-sends the whole string to the listener
 * whenever any value changes. The format is split into pieces once, and each argument becomes a
 * child that calls back into onResult or setProperty. format then walks the pieces, consuming one
 * argument per %d or %s.
 */
package com.zk.adengine.lk_expression;

import com.zk.adengine.lk_sdk.EngineUtil;

import java.util.ArrayList;

public class FormattedText implements ExpressionNode.Callback, Expression.ExpressionListener {
    private EngineUtil engine;
    private ExpressionNode.Callback listener;
    private ArrayList<Object> values;
    private ArrayList<String> pieces;
    private boolean ready;

    public FormattedText(EngineUtil engine, String formatString, String args, ExpressionNode.Callback listener) {
        this.engine = engine;
        this.listener = listener;
        pieces = splitFormat(formatString);
        // ready is still false here, so callbacks fired while the arguments are built skip format
        // until the explicit call below.
        values = buildArgs(args);
        ready = true;
        format();
    }

    private ArrayList<Object> buildArgs(String args) {
        ArrayList<Object> list = new ArrayList<>();
        if (args != null) {
            ArrayList<String> strArgs = Expression.splitArguments(args);
            for (String arg : strArgs) {
                // An argument containing '@' becomes text for %s and any other becomes a numeric
                // expression for %d, so the placeholders must match the arguments in order and
                // type.
                if (arg.contains("@")) {
                    list.add(new ExpressionNode(engine, arg, this));
                } else {
                    Expression exp = new Expression(engine, null, arg, 0.0f, this, false);
                    list.add(exp);
                }
            }
        }
        return list;
    }

    private void format() {
        if (!ready) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("");
        int index = 0;
        for (String piece : pieces) {
            if (piece.equals("%d")) {
                Expression exp = (Expression) values.get(index);
                // For example, a count of 150 from either counter shows as 99+, while 99 shows as
                // 99.
                int n = (int) exp.evaluate();
                // unread sms / missed call counters are capped for display
                if (exp.expression != null
                        && (exp.expression.equals("#sms_unread_count") || exp.expression.equals("#call_missed_count"))
                        && n >= 100) {
                    sb.append("99+");
                } else {
                    sb.append(n);
                }
            } else if (piece.equals("%s")) {
                ExpressionNode node = (ExpressionNode) values.get(index);
                sb.append(node.getText());
            } else {
                // Literal pieces, including the '%' produced by '%%', consume no argument.
                sb.append(piece);
                continue;
            }
            index++;
        }
        listener.onResult(sb.toString());
    }

    // splits a format string into literal pieces and "%d", "%s" and "%" tokens
    private static ArrayList<String> splitFormat(String formatString) {
        // Example: "Hi %s, %d%%" gives "Hi ", "%s", ", ", "%d", "", "%". Any other character after
        // '%' is dropped together with it, and a trailing lone '%' yields nothing.
        ArrayList<String> list = new ArrayList<>();
        int len = formatString.length();
        int status = 0;
        String piece = "";
        for (int i = 0; i < len; i++) {
            char c = formatString.charAt(i);
            if (status == 0 && c != '%') {
                piece += c;
            } else if (status == 0 && c == '%') {
                list.add(piece);
                piece = "";
                status = 1;
            } else {
                if (c == 'd') {
                    list.add("%d");
                } else if (c == '%') {
                    list.add("%");
                } else if (c == 's') {
                    list.add("%s");
                }
                status = 0;
            }
        }
        if (!piece.equals("")) {
            list.add(piece);
        }
        return list;
    }

    @Override
    public void onResult(String content) {
        format();
    }

    @Override
    public void setProperty(String symbol, float value) {
        format();
    }

}
