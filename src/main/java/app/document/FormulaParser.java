/*
 * Turns the text of a formula field's first argument into a tree of layout nodes. createView asks
 * TokenReader to flatten that argument into styled character tokens and hands the normalized
 * expression to buildNodes. Nested fields are either read recursively or replaced by the text of
 * their own rendered view. buildNodes walks the tokens once, collecting backslash switches and
 * separator-split arguments inside the outermost parentheses, and builds one layout node, chosen
 * by the first switch, when those parentheses close. Plain characters become one-character text
 * boxes, and every node shares the style field that createView sets before parsing.
 */
package app.document;

import app.core.DoubleParser;
import app.core.Disposable;
import app.core.KeywordIndex;
import app.core.MathUtils;
import app.core.MessageFormatter;
import app.core.Pattern;
import app.core.PatternMatch;
import app.core.StringUtil;
import common.StringBuilderOps;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class FormulaParser extends BaseFormulaNode {

    // Splits a switch such as "\\co3" into its name and optional number.
    public static Pattern SWITCH_PATTERN = new Pattern("(\\\\[^\\d]+)(\\d+)?", 0);
    // Known switch names; the index of each one selects the layout built for it.
    public static final KeywordIndex SWITCHES = new KeywordIndex("\\a", "\\b", "\\d", "\\f", "\\i", "\\l", "\\o", "\\r", "\\s", "\\x", "\\al", "\\ac", "\\ar", "\\co", "\\vs", "\\hs", "\\rc", "\\lc", "\\bc", "\\su", "\\pr", "\\in", "\\fc", "\\vc", "\\up", "\\do", "\\ai", "\\di", "\\to", "\\bo", "\\le", "\\ri");
    /**
     * Style handed to every PropertyNode that buildNodes creates; createView assigns it from the
     * host's default style just before calling buildNodes, so a caller of buildNodes must have set
     * it first.
     */
    public TextStyle2 style;

    /**
     * Returns the style of the first type-21 descendant, which is cast to TextBox, so a row that
     * already holds text passes on that text's style; a node with no text falls back to its own
     * run properties.
     */
    public static TextStyle2 styleOf(PropertyNode node) {
        TextBox textBox = (TextBox) node.findDescendant(21, 0, true);
        if (textBox != null) {
            return textBox.style;
        }
        return node.runProps;
    }

    /**
     * Appends a new row as the last child of parent, with the overlay flag carried in its
     * LayoutOptions; "\o" passes true, the grid layouts pass false.
     */
    public static PropertyNode addRow(PropertyNode parent, TextStyle2 style, boolean overlay) {
        LayoutOptions options = new LayoutOptions();
        options.overlay = overlay;
        PropertyNode row = new PropertyNode(parent.getContext(), options, style);
        parent.insertChild(row, parent.childCount, true);
        return row;
    }

    /**
     * Returns a flat list of nodes for the caller to append, and an empty list for null or
     * token-free input. Only the outermost parentheses delimit a switch's arguments: tokens inside
     * deeper parentheses are copied into the current argument and parsed when buildNodes recurses
     * into it. Switches are recognized only at depth zero, so a backslash inside parentheses is
     * argument text.
     */
    public final ArrayList<FormulaNode> buildNodes(Expression expression) {
        ArrayList<FormulaNode> nodes = new ArrayList<>();
        if (expression != null && expression.tokens.length != 0) {
            // switchBuilder holds the switch being read, switches holds the finished ones,
            // arguments holds finished argument expressions and openParens works as a depth stack
            // of the '(' tokens still open.
            StringBuilder switchBuilder = new StringBuilder();
            // Collects the tokens of the current argument; it is cleared after each top-level
            // separator and after the closing parenthesis.
            NodeStack argBuilder = new NodeStack(2, null);
            ArrayList<String> switches = new ArrayList<>();
            ArrayList<Expression> arguments = new ArrayList<>();
            ArrayList<Token> openParens = new ArrayList<>();

            for (int i = 0; i < expression.tokens.length; i++) {
                Token token = expression.get(i);
                boolean isBackslash = token.ch == '\\';
                // A backslash at depth zero ends any switch in progress and starts a new one, so
                // "\a\co2" yields the two switches "\a" and "\co2".
                if (isBackslash && openParens.size() == 0) {
                    if (switchBuilder.length() != 0) {
                        switches.add(MessageFormatter.normalize(switchBuilder.toString()));
                        switchBuilder.setLength(0);
                    }
                    switchBuilder.append(token.ch);
                } else {
                    char ch = token.ch;
                    if (ch == '(') {
                        // A builder holding only the backslash means the parenthesis is escaped,
                        // so "\(" becomes a switch of its own, which "\b" reads as a bracket
                        // character, instead of opening an argument list.
                        if (switchBuilder.length() == 1) {
                            switchBuilder.append(token.ch);
                        } else {
                            // Otherwise a pending switch at depth zero is complete, because its
                            // argument list starts here.
                            if (switchBuilder.length() != 0 && openParens.size() == 0) {
                                switches.add(MessageFormatter.normalize(switchBuilder.toString()));
                                switchBuilder.setLength(0);
                            }
                            // Only nested parentheses are kept as argument text; the outermost one
                            // is a delimiter and is recorded just in openParens.
                            if (openParens.size() > 0) {
                                StringBuilderOps.add(argBuilder.buffer, token);
                            }
                            openParens.add(token);
                        }
                    } else if (ch == ')') {
                        // Same escape rule as for '(': "\)" is a switch, not a closing
                        // parenthesis.
                        if (switchBuilder.length() == 1) {
                            switchBuilder.append(token.ch);
                        } else {
                            // Closing the outermost parenthesis finishes the last argument, so
                            // "\f(1,2)" yields two arguments; an empty "()" still adds one empty
                            // argument, so arguments is never empty past this point.
                            if (openParens.size() == 1) {
                                arguments.add(argBuilder.build().normalized());
                                argBuilder.clear();
                                switchBuilder.setLength(0);
                                if (switches.size() != 0) {
                                    String first = switches.get(0);
                                    // Only the first switch picks the layout, and only it is
                                    // lowercased before the lookup; the remaining switches are
                                    // options read by that layout. For "\F(a,b)" the name becomes
                                    // "\f", index 3, a fraction. Any index outside 0 to 9 reaches
                                    // the default branch and throws.
                                    int kind = SWITCHES.indexOf(first.toLowerCase(Locale.ROOT));
                                    // Holds the last option seen, so "\b" and "\i" can tell which
                                    // side or operator switch a following character switch belongs
                                    // to.
                                    String previous = "";
                                    PropertyNode node;
                                    switch (kind) {
                                        case 0: {
                                            // "\a" builds a grid. Options set one alignment
                                            // ("\al", "\ac", "\ar"), the column count ("\co" with
                                            // its number) and row and column spacing ("\vs",
                                            // "\hs", numbers converted from points). The arguments
                                            // then fill the cells row by row.
                                            GridLayout grid = new GridLayout();
                                            node = new PropertyNode(getHost().getContext(), grid, this.style);
                                            ChildCounter column = new ChildCounter();
                                            int columnCount = 1;
                                            // Each switch, "\a" itself included, is split by
                                            // SWITCH_PATTERN into name and number; a switch
                                            // without digits gets number 0.
                                            for (String option : switches) {
                                                PatternMatch match = SWITCH_PATTERN.match(option);
                                                String name = MessageFormatter.normalize(match.getGroups().get(1).value);
                                                int number;
                                                if (StringUtil.hasText(match.getGroups().get(2).value)) {
                                                    number = DoubleParser.toInt(match.getGroups().get(2).value);
                                                } else {
                                                    number = 0;
                                                }
                                                switch (SWITCHES.indexOf(name)) {
                                                    case 10:
                                                        column.setAlignment(1);
                                                        break;
                                                    case 11:
                                                        column.setAlignment(2);
                                                        break;
                                                    case 12:
                                                        column.setAlignment(3);
                                                        break;
                                                    case 13:
                                                        // The count starts at 1 and the largest "\co" wins:
                                                        // "\co" alone gives max(1, 0) = 1 column, and
                                                        // "\co2\co4" gives 4.
                                                        columnCount = Math.max(columnCount, number);
                                                        break;
                                                    case 14:
                                                        grid.setRowSpacingRule(3);
                                                        grid.setRowSpacing(MathUtils.pointsToUnits(number));
                                                        break;
                                                    case 15:
                                                        grid.setColumnSpacingRule(3);
                                                        grid.setColumnSpacing(MathUtils.pointsToUnits(number));
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                            // All columns are built from the same counter after
                                            // the loop, so the last alignment switch applies to
                                            // every column.
                                            for (int k = 0; k < columnCount; k++) {
                                                grid.columns.add(column.build(), 1);
                                            }
                                            grid.setBaseJustification(25);
                                            BoxContainer row = addRow(node, this.style, false);
                                            int cell = 0;
                                            // With "\co3" and seven arguments the cells go 3, 3
                                            // and 1 across three rows, and the last row stays
                                            // short.
                                            for (Expression argument : arguments) {
                                                // Start a new row once the current one holds all columns.
                                                if (cell >= columnCount) {
                                                    row = addRow(node, this.style, false);
                                                    cell = 0;
                                                }
                                                // Each argument gets its own element of kind 8,
                                                // filled by parsing the argument recursively.
                                                PropertyNode element = new PropertyNode(getHost().getContext(), new SymbolElement(8), this.style);
                                                ArrayList<FormulaNode> children;
                                                try {
                                                    children = buildNodes(argument);
                                                } catch (Throwable error) {
                                                    throw error;
                                                }
                                                appendAll(element, children);
                                                row.insertChild(element, row.childCount, true);
                                                cell++;
                                            }
                                            break;
                                        }
                                        case 1: {
                                            // "\b" wraps the first argument in delimiters. A side
                                            // switch ("\lc", "\rc", "\bc") is stored in previous,
                                            // and the escaped-character switch that follows, such
                                            // as "\(", sets the left, right or both characters.
                                            DelimiterLayout delimiters = new DelimiterLayout();
                                            for (String option : switches) {
                                                KeywordIndex keywords = SWITCHES;
                                                int index = keywords.indexOf(option);
                                                // The "\b" switch itself only updates previous,
                                                // which lets a side switch placed right after it
                                                // clear both default characters.
                                                if (index != 1) {
                                                    switch (index) {
                                                        case 16:
                                                        case 17:
                                                        case 18:
                                                            // When the side switch directly follows "\b", both
                                                            // characters are first set to '\0', so "\b\lc\{"
                                                            // ends with a left brace and '\0' on the right.
                                                            if ("\\b".equals(previous)) {
                                                                delimiters.setBeginChar('\0');
                                                                delimiters.setEndChar('\0');
                                                            }
                                                            break;
                                                        default: {
                                                            char endChar;
                                                            // Character switches never update previous, so in
                                                            // "\lc\(\rc\)" each side switch is stored and the
                                                            // next switch supplies its character; a second
                                                            // character switch after the same side overrides the
                                                            // first.
                                                            switch (keywords.indexOf(previous)) {
                                                                case 16:
                                                                    endChar = option.charAt(1);
                                                                    break;
                                                                case 17:
                                                                    delimiters.setBeginChar(option.charAt(1));
                                                                    continue;
                                                                case 18:
                                                                    delimiters.setBeginChar(option.charAt(1));
                                                                    endChar = option.charAt(1);
                                                                    // Both sides: close with the matching bracket.
                                                                    if (endChar == '(') {
                                                                        endChar = ')';
                                                                    } else if (endChar == '<') {
                                                                        endChar = '>';
                                                                    } else if (endChar == '[') {
                                                                        endChar = ']';
                                                                    } else if (endChar == '{') {
                                                                        endChar = '}';
                                                                    }
                                                                    break;
                                                                default:
                                                                    continue;
                                                            }
                                                            delimiters.setEndChar(endChar);
                                                            continue;
                                                        }
                                                    }
                                                }
                                                previous = option;
                                            }
                                            node = new PropertyNode(getHost().getContext(), delimiters, this.style);
                                            PropertyNode element = new PropertyNode(getHost().getContext(), new SymbolElement(8), this.style);
                                            // Only the first argument is rendered inside the
                                            // delimiters; any further arguments are dropped.
                                            appendAll(element, buildNodes(arguments.get(0)));
                                            node.insertChild(element, node.childCount, true);
                                            break;
                                        }
                                        case 2:
                                            // "\d" yields a separator node with no children; its
                                            // arguments are parsed off and not used.
                                            node = new PropertyNode(getHost().getContext(), new SeparatorLayout(), this.style);
                                            break;
                                        case 3: {
                                            // "\f" puts the first two arguments into numerator and
                                            // denominator. With only one argument,
                                            // arguments.get(1) throws and createView shows the
                                            // error box instead; extra arguments are ignored.
                                            node = new PropertyNode(getHost().getContext(), new FractionLayout(), this.style);
                                            PropertyNode numerator = new PropertyNode(getHost().getContext(), new SymbolElement(12), this.style);
                                            PropertyNode denominator = new PropertyNode(getHost().getContext(), new SymbolElement(11), this.style);
                                            node.insertChild(numerator, node.childCount, true);
                                            node.insertChild(denominator, node.childCount, true);
                                            appendAll(numerator, buildNodes(arguments.get(0)));
                                            appendAll(denominator, buildNodes(arguments.get(1)));
                                            break;
                                        }
                                        case 4: {
                                            // "\i" starts with limit location 1 and grow on. "\su"
                                            // and "\pr" set fixed operator characters, "\in" moves
                                            // the limits to location 0, and "\fc" or "\vc"
                                            // followed by a character switch sets that character,
                                            // with grow off after "\fc" and on after "\vc".
                                            OperatorLayout operator = new OperatorLayout();
                                            operator.setLimitLocation(1);
                                            operator.setGrow(true);
                                            for (String option : switches) {
                                                KeywordIndex keywords = SWITCHES;
                                                int symbol;
                                                switch (keywords.indexOf(option)) {
                                                    case 19:
                                                        symbol = 8721;
                                                        break;
                                                    case 20:
                                                        symbol = 8719;
                                                        break;
                                                    case 21:
                                                        operator.setLimitLocation(0);
                                                        continue;
                                                    case 22:
                                                    case 23:
                                                        previous = option;
                                                        continue;
                                                    default: {
                                                        // Any other switch only counts when the previous
                                                        // option was "\fc" or "\vc"; then its second
                                                        // character becomes the operator, so "\vc\|" uses
                                                        // '|'.
                                                        int index = keywords.indexOf(previous);
                                                        if (index != 22) {
                                                            if (index != 23) {
                                                                continue;
                                                            }
                                                            operator.setOperatorChar(option.charAt(1));
                                                            operator.setGrow(true);
                                                            continue;
                                                        }
                                                        operator.setOperatorChar(option.charAt(1));
                                                        operator.setGrow(false);
                                                        continue;
                                                    }
                                                }
                                                // Reached only for "\su" and "\pr"; whichever comes
                                                // last among all operator-setting switches wins.
                                                operator.setOperatorChar((char) symbol);
                                            }
                                            node = new PropertyNode(getHost().getContext(), operator, this.style);
                                            PropertyNode lower = new PropertyNode(getHost().getContext(), new SymbolElement(24), this.style);
                                            PropertyNode upper = new PropertyNode(getHost().getContext(), new SymbolElement(25), this.style);
                                            PropertyNode body = new PropertyNode(getHost().getContext(), new SymbolElement(8), this.style);
                                            node.insertChild(lower, node.childCount, true);
                                            node.insertChild(upper, node.childCount, true);
                                            node.insertChild(body, node.childCount, true);
                                            // The first three arguments fill the lower limit, the
                                            // upper limit and the body in that order; fewer than
                                            // three throw from ArrayList.get, which ends in the
                                            // error box.
                                            appendAll(lower, buildNodes(arguments.get(0)));
                                            appendAll(upper, buildNodes(arguments.get(1)));
                                            appendAll(body, buildNodes(arguments.get(2)));
                                            break;
                                        }
                                        case 5: {
                                            // "\l" lists every argument between space delimiters,
                                            // separated by ';' when the decimal separator is ','
                                            // and by ',' otherwise.
                                            DelimiterLayout delimiters = new DelimiterLayout();
                                            delimiters.setBeginChar(' ');
                                            delimiters.setEndChar(' ');
                                            delimiters.setSeparatorChar(DoubleParser.decimalSeparator() == ',' ? ';' : ',');
                                            node = new PropertyNode(getHost().getContext(), delimiters, this.style);
                                            for (Expression argument : arguments) {
                                                PropertyNode element = new PropertyNode(getHost().getContext(), new SymbolElement(8), this.style);
                                                node.insertChild(element, node.childCount, true);
                                                appendAll(element, buildNodes(argument));
                                            }
                                            break;
                                        }
                                        case 6: {
                                            // "\o" places every argument in one overlay row, one
                                            // cell and one column per argument; the column
                                            // alignment comes from the last "\al", "\ac" or "\ar".
                                            GridLayout grid = new GridLayout();
                                            node = new PropertyNode(getHost().getContext(), grid, this.style);
                                            BoxContainer row = addRow(node, this.style, true);
                                            ChildCounter column = new ChildCounter();
                                            for (String option : switches) {
                                                int alignment;
                                                switch (SWITCHES.indexOf(option)) {
                                                    case 10:
                                                        alignment = 1;
                                                        break;
                                                    case 11:
                                                        alignment = 2;
                                                        break;
                                                    case 12:
                                                        alignment = 3;
                                                        break;
                                                    default:
                                                        continue;
                                                }
                                                column.setAlignment(alignment);
                                            }
                                            for (Expression argument : arguments) {
                                                PropertyNode element = new PropertyNode(getHost().getContext(), new SymbolElement(8), this.style);
                                                row.insertChild(element, row.childCount, true);
                                                // A column is added with each cell, so the grid
                                                // always has as many columns as the row has cells.
                                                grid.columns.add(column.build(), 1);
                                                appendAll(element, buildNodes(argument));
                                            }
                                            break;
                                        }
                                        case 7: {
                                            // "\r" with one argument inserts an empty element of
                                            // kind 7 first and hides it, then the body. With two
                                            // or more, the first argument fills that kind-7
                                            // element and the second the body; the rest are
                                            // ignored.
                                            MatrixLayout radical = new MatrixLayout();
                                            node = new PropertyNode(getHost().getContext(), radical, this.style);
                                            if (arguments.size() == 1) {
                                                node.insertChild(new PropertyNode(getHost().getContext(), new SymbolElement(7), this.style), node.childCount, true);
                                                PropertyNode element = new PropertyNode(getHost().getContext(), new SymbolElement(8), this.style);
                                                appendAll(element, buildNodes(arguments.get(0)));
                                                node.insertChild(element, node.childCount, true);
                                                radical.setHideDegree(true);
                                                break;
                                            }
                                            PropertyNode degree = new PropertyNode(getHost().getContext(), new SymbolElement(7), this.style);
                                            appendAll(degree, buildNodes(arguments.get(0)));
                                            node.insertChild(degree, node.childCount, true);
                                            PropertyNode element = new PropertyNode(getHost().getContext(), new SymbolElement(8), this.style);
                                            appendAll(element, buildNodes(arguments.get(1)));
                                            node.insertChild(element, node.childCount, true);
                                            break;
                                        }
                                        case 8: {
                                            GridLayout grid = new GridLayout();
                                            grid.setRowSpacingRule(3);
                                            grid.columns.add(new ChildCounter(), 1);
                                            node = new PropertyNode(getHost().getContext(), grid, this.style);
                                            BoxContainer upperRow = addRow(node, this.style, false);
                                            PropertyNode upper = new PropertyNode(getHost().getContext(), new SymbolElement(8), this.style);
                                            upperRow.insertChild(upper, upperRow.childCount, true);
                                            BoxContainer lowerRow = addRow(node, this.style, false);
                                            PropertyNode lower = new PropertyNode(getHost().getContext(), new SymbolElement(8), this.style);
                                            lowerRow.insertChild(lower, lowerRow.childCount, true);
                                            for (String option : switches) {
                                                PatternMatch match = SWITCH_PATTERN.match(option);
                                                String name = MessageFormatter.normalize(match.getGroups().get(1).value);
                                                int number = StringUtil.hasText(match.getGroups().get(2).value) ? DoubleParser.toInt(match.getGroups().get(2).value) : 0;
                                                int index = SWITCHES.indexOf(name);
                                                if (index != 24) {
                                                    if (index != 25) {
                                                        continue;
                                                    }
                                                    // The filled row is built first so that styleOf
                                                    // finds its text, and the blank in the other row
                                                    // takes the same style.
                                                    appendAll(lower, buildNodes(arguments.get(0)));
                                                    appendAll(upper, buildNodes(Expression.of(" ", styleOf(lower))));
                                                } else {
                                                    appendAll(upper, buildNodes(arguments.get(0)));
                                                    appendAll(lower, buildNodes(Expression.of(" ", styleOf(upper))));
                                                }
                                                grid.setRowSpacing(MathUtils.pointsToUnits(number));
                                            }
                                            break;
                                        }
                                        case 9: {
                                            // "\x" starts with all four sides hidden; "\to",
                                            // "\bo", "\le" and "\ri" show the top, bottom, left
                                            // and right, so "\x\to\bo(a)" shows only the top and
                                            // bottom.
                                            FlagsLayout box = new FlagsLayout();
                                            box.setHideBottom(true);
                                            box.setHideLeft(true);
                                            box.setHideRight(true);
                                            box.setHideTop(true);
                                            for (String option : switches) {
                                                switch (SWITCHES.indexOf(option)) {
                                                    case 28:
                                                        box.setHideTop(false);
                                                        continue;
                                                    case 29:
                                                        box.setHideBottom(false);
                                                        continue;
                                                    case 30:
                                                        box.setHideLeft(false);
                                                        continue;
                                                    case 31:
                                                        box.setHideRight(false);
                                                        continue;
                                                    default:
                                                        continue;
                                                }
                                            }
                                            node = new PropertyNode(getHost().getContext(), box, this.style);
                                            PropertyNode element = new PropertyNode(getHost().getContext(), new SymbolElement(8), this.style);
                                            appendAll(element, buildNodes(arguments.get(0)));
                                            node.insertChild(element, node.childCount, true);
                                            break;
                                        }
                                        default:
                                            // The exception reaches createView, which replaces the
                                            // whole formula with the error box.
                                            throw new IllegalArgumentException("Unexpected token.");
                                    }
                                    // One node per switch group; switches and arguments are
                                    // cleared below so the next group starts fresh.
                                    nodes.add(node);
                                } else {
                                    // No switch: keep the parenthesized text as plain characters.
                                    Token open = openParens.get(0);
                                    // open is the outermost '('. Every argument's tokens are
                                    // re-emitted between the two parentheses, split by the list
                                    // separator.
                                    addCharNode(open, nodes);
                                    for (int a = 0; a < arguments.size(); a++) {
                                        Expression argument = arguments.get(a);
                                        if (a > 0) {
                                            // Separators between arguments use the same
                                            // decimal-separator rule and take the opening
                                            // parenthesis's style.
                                            TextBox separator = new TextBox(getHost().getContext(), Character.toString(DoubleParser.decimalSeparator() == ',' ? ';' : ','));
                                            separator.style = open.style;
                                            nodes.add(separator);
                                        }
                                        // Argument tokens, nested parentheses and backslashes
                                        // included, are re-emitted as characters without parsing,
                                        // so "(a,\f(1,2))" keeps its text.
                                        for (int k = 0; k < argument.tokens.length; k++) {
                                            addCharNode(argument.get(k), nodes);
                                        }
                                    }
                                    // The closing parenthesis itself, with its own style.
                                    addCharNode(token, nodes);
                                }
                                switches.clear();
                                arguments.clear();
                            }
                            // Pops one depth level. An unmatched ')' at depth zero makes
                            // remove(-1) throw, which createView reports as the error box. A ')'
                            // closing a nested level is kept in the argument text.
                            openParens.remove(openParens.size() - 1);
                            if (openParens.size() > 0) {
                                StringBuilderOps.add(argBuilder.buffer, token);
                            }
                        }
                    } else {
                        char decimalSeparator = DoubleParser.decimalSeparator();
                        // The list separator is derived from the locale's decimal separator, so
                        // the character that splits arguments changes with the locale.
                        char listSeparator = (char) (decimalSeparator == ',' ? 59 : 44);
                        if (ch == listSeparator) {
                            // A separator at depth one ends the current argument; anywhere else it
                            // is kept as a token in argBuilder.
                            if (openParens.size() == 1) {
                                arguments.add(argBuilder.build().normalized());
                                argBuilder.clear();
                            } else {
                                StringBuilderOps.add(argBuilder.buffer, token);
                            }
                        } else if (openParens.size() > 0) {
                            StringBuilderOps.add(argBuilder.buffer, token);
                        } else if (switchBuilder.length() != 0) {
                            switchBuilder.append(token.ch);
                        } else {
                            // Plain text at depth zero becomes a one-character box.
                            addCharNode(token, nodes);
                        }
                    }
                }
            }
        }
        return nodes;
    }

    /**
     * Adds one TextBox for a single token, carrying that token's style.
     */
    public final void addCharNode(Token token, Collection<FormulaNode> nodes) {
        TextBox textBox = new TextBox(getHost().getContext(), Character.toString(token.ch));
        textBox.style = token.style;
        nodes.add(textBox);
    }

    /**
     * Reads the field's first argument as tokens, normalizes them and builds the formula tree. An
     * empty result after normalizing gives an empty text box.
     */
    @Override
    public final LayoutResult createView() {
        Expression expression = TokenReader.readGroup(this);
        FormulaNode result;
        try {
            Expression trimmed = expression.normalized();
            if (trimmed.tokens.length <= 0) {
                result = new TextBox(getHost().getContext(), "");
            } else {
                // Must be set before buildNodes, which passes this.style to every PropertyNode it
                // creates.
                this.style = (TextStyle2) getHost().defaultStyle.getValue();
                PropertyNode root = new PropertyNode(getHost().getContext(), new RootElement(), this.style);
                PropertyNode body = new PropertyNode(getHost().getContext(), new NullValueElement(), this.style);
                root.insertChild(body, root.childCount, true);
                appendAll(body, buildNodes(trimmed));
                // Locked only after all children are appended.
                root.locked = true;
                result = root;
            }
        } catch (Exception e) {
            TextBox errorBox = new TextBox(getHost().getContext(), "Error!");
            result = errorBox;
            errorBox.style = (TextStyle2) getHost().defaultStyle.getValue();
            errorBox.getProperties().set(60, true);
        }
        // The result is placed as the last child of a new OutputBox that uses the settings'
        // element sink and a fresh style; the returned LayoutResult refers to result in both of
        // its node positions.
        BoxContainer output = new OutputBox(getHost().getContext(), (ElementSink) getHost().getSettings().elementSink.getValue(), new TextStyle2());
        output.insertChild(result, output.childCount, true);
        return new LayoutResult(result, true, result, true);
    }

    /**
     * Appends the nodes in list order, keeping the token order that buildNodes produced.
     */
    public static void appendAll(BoxContainer container, ArrayList<FormulaNode> nodes) {
        for (FormulaNode node : nodes) {
            container.appendChild(node);
        }
    }

    /**
     * Flattens a field's layout into an Expression of styled characters. iterator walks the
     * elements, and state is updated with each one so that its level and skipping flag describe
     * the current element.
     */
    public static final class TokenReader implements Disposable {

        public ElementIterator iterator;
        public ValueSource state;

        /**
         * Tokens of the formula's first argument; a null argument gives Expression.EMPTY.
         */
        public static Expression readGroup(BaseFormulaNode formula) {
            ArgumentNode argument = formula.getArguments().get(0);
            if (argument == null) {
                return Expression.EMPTY;
            }
            TokenReader reader = new TokenReader(argument.layout);
            try {
                return reader.readTokens();
            } catch (Throwable error) {
                throw error;
            }
        }

        public final Expression readTokens() {
            NodeStack builder = new NodeStack(2, null);
            while (iterator.moveNext(true, false)) {
                // The state is updated before the type checks, so the level and skipping tests
                // below refer to this element.
                state.update(iterator.current());
                int type = iterator.current().getType();
                // Type-21 elements are read as text boxes and type-22 elements as fields; every
                // other type adds nothing.
                if (type != 21) {
                    if (type != 22) {
                        continue;
                    }
                    FieldNode field = (FieldNode) iterator.current();
                    // Only fields at level 1 contribute; fields at any other level are skipped.
                    if (state.level != 1) {
                        continue;
                    }
                    int fieldType = field.fieldType;
                    // Field type 49 is read recursively from its own first argument without
                    // rendering; 57 and 50 to 54 are rendered and their text read; any other field
                    // type adds nothing.
                    if (fieldType != 57) {
                        switch (fieldType) {
                            case 49:
                                builder.appendExpression(readGroup(field.getFormula()));
                                continue;
                            case 50:
                            case 51:
                            case 52:
                            case 53:
                            case 54:
                                break;
                            default:
                                continue;
                        }
                    }
                    // Nested fields contribute the text of their rendered result.
                    LayoutResult result = field.getFormula().createView();
                    // A field with no view adds nothing.
                    if (result == null) {
                        continue;
                    }
                    ElementIterator elements = new ElementIterator(result);
                    while (elements.moveNext(true, false)) {
                        FormulaNode element = elements.current();
                        // Each stop of the inner iterator is one character of a text box, read at
                        // its offset; end positions are skipped.
                        if (element instanceof TextBox && !elements.position.isAtEnd()) {
                            TextBox textBox = (TextBox) element;
                            builder.appendChar(textBox.text.charAt(elements.position.offset), textBox.style);
                        }
                    }
                    continue;
                }
                // Text is read one character per iterator position, except while the state is
                // skipping and at a box's end position.
                if (!state.isSkipping() && !iterator.position.isAtEnd()) {
                    TextBox textBox = (TextBox) iterator.current();
                    builder.appendChar(textBox.text.charAt(iterator.position.offset), textBox.style);
                }
            }
            return builder.build();
        }

        /**
         * Both the iterator and the state are created here, before readTokens is called on this
         * reader.
         */
        public TokenReader(LayoutResult layout) {
            this.iterator = new ElementIterator(layout);
            this.state = new ValueSource(16, null);
        }

        @Override
        public final void dispose() {
        }
    }
}
