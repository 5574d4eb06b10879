/*
 * Holds the English string table for ELArb as a bundle class of its own, with entries in the same
 * order as the base table, so the same index constants select matching text. It repeats the index
 * constants with identical values. Lookups go through ELArb's static methods; this class only
 * supplies its array through getContents.
 */
package oracle.jdeveloper.el;

import oracle.ide.util.ArrayResourceBundle;

/**
 * English resources. See ELArb for the index constants.
 */
public final
    class ELArb_en
    extends ArrayResourceBundle
{   
    /**
     * These values repeat ELArb's constants one for one and must stay equal to them. Either
     * constant then selects the same entry; for example, BIND_LBL reads entry 11 here whichever
     * class the caller names.
     */
    public static final int BUILDER_PANEL_INSERT_BUTTON                   = 0;
    public static final int BUILDER_PANEL_VARIABLES_LABEL                 = 1;
    public static final int BUILDER_PANEL_EXPRESSION_LABEL                = 2;
    public static final int BUILDER_PANEL_EXPRESSION_BODY_LABEL           = 3;
    public static final int BUILDER_PANEL_OPERANDS_LABEL                  = 4;
    public static final int BUILDER_PANEL_ALL_TYPES_LABEL                 = 5;
    public static final int BUILDER_PANEL_DESCRIPTION_LABEL               = 6;
    public static final int BUILDER_PANEL_INSTRUCTION_LABEL               = 7;
    public static final int OPERAND_PANEL_LOGICAL_OPERATORS_LABEL         = 8;
    public static final int OPERAND_PANEL_MATHEMATICAL_OPERATORS_LABEL    = 9;
    public static final int ADD_PARENS                                    = 10;
    public static final int BIND_LBL                                      = 11;
    public static final int BIND_LBL_TOOLTIP                              = 12;
    public static final int VARIABLES_EXPRESSION_BUILDER_PICKER_PANEL_SHOW  = 13;
    public static final int VARIABLES_EXPRESSION_BUILDER_PICKER_PANEL_COMMON_VARIABLES = 14;
    public static final int VARIABLES_EXPRESSION_BUILDER_PICKER_PANEL_ALL_VARIABLES    = 15;
    public static final int EL_EXPRESSON_BUILDER_PANEL_EXPRESSION_TYPE_LABEL = 16;
    public static final int EL_EXPRESSON_BUILDER_PANEL_DYNAMIC_LABEL         = 17;
    public static final int EL_EXPRESSON_BUILDER_PANEL_DEFERRED_LABEL        = 18;
    public static final int EL_EXPRESSON_BUILDER_DIALOG_TITLE = 19;
    public static final int BIND_TO_DATA_ACTION_LABEL = 20;
    /**
     * Index 21 is a plain one-letter entry, E, separate from the label at index 20.
     */
    public static final int BIND_TO_DATA_ACTION_LABEL_MNEMONIC = 21;
    public static final int BIND_TO_DATA_TRANSACTION_LABEL = 22;
    public static final int BIND_TO_DATA_TRANSACTION_ERROR_TITLE = 23;
    public static final int BIND_TO_DATA_VALIDATION_ERROR_MESSAGE = 24;
    public static final int BIND_TO_DATA_VALIDATION_ERROR_TITLE = 25;
    public static final int NO_DATA_SHOWN_MESSAGE = 26;
    public static final int UNKNOWN_VARIABLE_MESSAGE = 27;
    public static final int UNKNOWN_PROPERTY_MESSAGE = 28;
    public static final int EL_INSIGHT_XACT = 29;
    public static final int CREATE_PROPERTY_TRANSFORM_ERROR = 30;
    public static final int EL_METHOD_EXPRESSION_BUILDER_DIALOG_TITLE = 31;
    public static final int METHOD_BINDING_LABEL = 32;
    public static final int METHOD_PANEL_INSTRUCTION_LABEL = 33;

    /**
     * Hands ArrayResourceBundle this class's array instead of ELArb's. The text at each index
     * matches the base table word for word, including the & characters and the {0} and {1}
     * placeholders.
     */
    protected  Object[] getContents()
    {
        return contents;
    }

    /**
     * Thirty-four entries, indices 0 to 33. Java array initializers allow the comma after entry
     * 33, and it adds no element, so the count still lines up with ELArb's constants. A new string
     * has to be added here, in the base table and in the Japanese table at the same index.
     */
    private static final Object[] contents =
    { 
        /*   0 */    "&Insert >", 
        /*   1 */    "&Variables:", 
        /*   2 */    "&Expression:", 
        /*   3 */    "&Expression Body:", 
        /*   4 */    "&Operands:", 
        /*   5 */    "All Types", 
        /*   6 */    "Description", 
        /*   7 */    "Select values from variables and operators to create an expression or directly type the expression here:", 
        /*   8 */    "Logical Operators:", 
        /*   9 */    "Mathematical Operators:", 
        /*  10 */    "Add Parentheses", 
        /*  11 */    "Bin&d...", 
        /*  12 */    "Invoke Expression Builder", 
        /*  13 */    "Variables:", 
        /*  14 */    "Common", 
        /*  15 */    "All", 
        /*  16 */    "&Expression Type:",
        /*  17 */    "D&ynamic (${})",
        /*  18 */    "De&ferred (#{})",
        /*  19 */    "Expression Builder",
        /*  20 */    "Expression Builder...", 
        /*  21 */    "E", 
        /*  22 */    "Bind to Data", 
        /*  23 */    "Error Binding to Data", 
        /*  24 */    "Could not databind attribute {0} to value {1}.", 
        /*  25 */    "Error Validating New Value", 
        /*  26 */    "No data show due to filtering.\nChange the variable filtering to All to see all possible choices.", 
        /*  27 */    "{0} is an unknown variable.", 
        /*  28 */    "{0} is an unknown property.", 
        /*  29 */    "Expression Completion", 
        /*  30 */    "Cannot generate property, because existing member, getter, or setter.", 
        /*  31 */    "Method Expression Builder", 
        /*  32 */    "Method Expression Builder...", 
        /*  33 */    "Select values from methods or directly type the method here:",   
    };
}
