/*
 * Turns one expression string into display text and keeps that text current. The constructor picks
 * a kind from the string's shape: 0 reads a named variable, 1 is fixed text, 2 chooses among
 * results by ifelse conditions, 3 shows a numeric expression as an integer, and 4 joins child
 * nodes. Nested nodes report back through innerCallback, numeric expressions through setProperty
 * and variables through onVariableChanged. Each route calls refresh, which rebuilds text and
 * passes it to the callback.
 */
package com.zk.adengine.lk_expression;

import com.zk.adengine.lk_sdk.EngineUtil;
import com.zk.adengine.lk_variable.VariableObserver;

import java.util.ArrayList;
import java.util.Iterator;

public class ExpressionNode implements Expression.ExpressionListener, VariableObserver {
    public interface Callback {
        void onResult(String content);
    }

    private EngineUtil engine;
    private String expression;
    private int kind;
    private Callback callback;
    private String text;
    private Expression variable;
    private ArrayList<ExpressionNode> parts;
    private ArrayList<Expression> conditions;
    private ArrayList<Object> results;
    private boolean ready;
    /**
     * Given to nested nodes so that a change in any child re-runs this node's refresh. As a field
     * initializer it exists before the constructor builds those children.
     */
    private Callback innerCallback = new Callback() {
        @Override
        public void onResult(String content) {
            refresh();
        }
    };

    public ExpressionNode(EngineUtil engine, String content, Callback callback) {
        this.engine = engine;
        expression = content;
        this.callback = callback;

        if (content.isEmpty()) {
            text = "";
        } else {
            char first = content.charAt(0);
            // The checks run in this order, so outside ifelse any string containing '+' is joined
            // from parts, even if it starts with a quote.
            if (content.startsWith("ifelse")) {
                int i = content.indexOf('(');
                String funcName = content.substring(0, i);
                // Arguments are everything between the first '(' and the final character:
                // ifelse(#a>1,'big',#a>0,'small','none') gives conditions #a>1 and #a>0, results
                // big and small, and fallback none.
                String args = content.substring(i + 1, content.length() - 1);
                ArrayList<String> list = Expression.splitArguments(args);
                if (funcName.equals("ifelse")) {
                    kind = 2;
                    conditions = new ArrayList<>();
                    results = new ArrayList<>();

                    // condition / result pairs, the last entry is the fallback result
                    int len = list.size() - 1;
                    for (i = 0; i < len; i += 2) {
                        conditions.add(new Expression(engine, null, list.get(i), 0.0f, this, false));
                        String s = list.get(i + 1);
                        if (s.contains("'")) {
                            s = s.substring(1, s.length() - 1);
                            results.add(s);
                        } else {
                            results.add(new ExpressionNode(engine, s, innerCallback));
                        }
                    }

                    String s = list.get(list.size() - 1);
                    if (s.contains("'")) {
                        s = s.substring(1, s.length() - 1);
                        results.add(s);
                    } else {
                        results.add(new ExpressionNode(engine, s, innerCallback));
                    }
                }
            } else if (content.contains("+")) {
                kind = 4;
                // For #hour+':'+#minute this yields three parts: a node reading variable hour, a
                // literal colon and a node reading variable minute.
                content = content.replace(" ", "").replace("+", "~");
                parts = splitParts(content);
            } else if (first == '\'') {
                kind = 1;
                text = content.substring(1, content.length() - 1);
            } else if (first == '#' || first == '@') {
                kind = 0;
                expression = content.substring(1);
                engine.addVariableObserver(expression, this);
            } else if (content.contains("#")) {
                kind = 3;
                variable = new Expression(engine, null, content, 0.0f, this, false);
            } else {
                kind = 1;
                text = content;
            }
        }

        // ready stays false while children and expressions are built, so callbacks they fire
        // meanwhile return early from refresh. This one call sets the first text and notifies the
        // callback.
        ready = true;
        refresh();
    }

    private void evaluateIfElse() {
        int len = conditions.size();
        // results holds one more entry than conditions, so index len is the fallback. It is kept
        // unless a condition evaluates to non-zero, and the first such condition wins.
        Object result = results.get(len);
        text = result instanceof String ? (String) result : ((ExpressionNode) result).getText();
        for (int i = 0; i < len; i++) {
            Expression exp = conditions.get(i);
            float flag = exp.evaluate();
            if (flag != 0.0f) {
                result = results.get(i);
                text = result instanceof String ? (String) result : ((ExpressionNode) result).getText();
                break;
            }
        }
    }

    private ArrayList<ExpressionNode> splitParts(String content) {
        ArrayList<ExpressionNode> list = new ArrayList<>();
        String[] parts = content.split("~");
        for (int i = 0; i < parts.length; i++) {
            ExpressionNode node = new ExpressionNode(engine, parts[i], innerCallback);
            list.add(node);
        }
        return list;
    }

    private void refresh() {
        if (!ready) {
            return;
        }
        switch (kind) {
            case 0: {
                text = engine.variables.getString(expression);
                break;
            }
            case 2: {
                evaluateIfElse();
                break;
            }
            case 3: {
                // The float is truncated toward zero, so 3.7 shows as 3 and -2.5 as -2.
                int value = (int) variable.evaluate();
                text = "" + value;
                break;
            }
            case 4: {
                text = "";
                Iterator<ExpressionNode> it = parts.iterator();
                while (it.hasNext()) {
                    ExpressionNode node = it.next();
                    text += node.getText();
                }
                break;
            }
        }
        // Kind 1 keeps its constructor text. The callback hears every refresh, even when the text
        // has not changed.
        if (text == null) {
            text = "";
        }
        if (callback != null) {
            callback.onResult(text);
        }
    }

    public String getText() {
        if (text == null) {
            return "";
        }
        return text;
    }

    @Override
    public void setProperty(String symbol, float value) {
        refresh();
    }

    @Override
    public void onVariableChanged(String name, String expression) {
        refresh();
    }

}
