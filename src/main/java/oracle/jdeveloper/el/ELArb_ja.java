/*
 * Supplies the Japanese string table for ELArb, in the same order as the base and English tables,
 * so the shared index constants pick the matching entry. Non-ASCII text is written as Java Unicode
 * escapes, which the compiler turns into characters, so the source stays ASCII. It declares its
 * own copy of the index constants and returns its array through getContents.
 */
package oracle.jdeveloper.el;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Japanese resources. See ELArb for the index constants.
 */
public final class ELArb_ja extends ArrayResourceBundle
{
  /**
   * Values must equal those in ELArb and ELArb_en. With 34 constants, 0 to 33, the array below
   * must hold exactly that many entries in the same order.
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
   * Index 21 holds the same single letter E as the other tables, written without an escape.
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
   * With this bundle loaded, every ELArb lookup reads from the array below; getString(BIND_LBL),
   * for example, returns entry 11.
   */
  protected Object[] getContents()
  {
    return contents;
  }

  /**
   * The & markers sit in parentheses after the escaped text, as in (&I) and (&D), not inside a
   * word as in the English table. Entries 17 and 18 keep the literal ${} and #{} forms. Entries
   * 24, 27 and 28 keep the same {0} and {1} placeholders as the other tables, so the format
   * overloads take the same arguments. Entry 30 keeps getter and setter in ASCII.
   */
  private static final Object[] contents =
  {
    /* 0 */     "\u633f\u5165(&I) >",
    /* 1 */     "\u5909\u6570(&V):",
    /* 2 */     "\u5f0f(&E):",
    /* 3 */     "\u5f0f\u30dc\u30c7\u30a3(&E):",
    /* 4 */     "\u30aa\u30da\u30e9\u30f3\u30c9(&O):",
    /* 5 */     "\u3059\u3079\u3066\u306e\u30bf\u30a4\u30d7",
    /* 6 */     "\u8aac\u660e",
    /* 7 */     "\u5909\u6570\u3068\u6f14\u7b97\u5b50\u304b\u3089\u5024\u3092\u9078\u629e\u3057\u3066\u5f0f\u3092\u4f5c\u6210\u3059\u308b\u304b\u3001\u3053\u3053\u306b\u5f0f\u3092\u76f4\u63a5\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044:",
    /* 8 */     "\u8ad6\u7406\u6f14\u7b97\u5b50:",
    /* 9 */     "\u6570\u5024\u6f14\u7b97\u5b50:",
    /* 10 */    "\u5c0f\u30ab\u30c3\u30b3\u306e\u8ffd\u52a0",
    /* 11 */    "\u30d0\u30a4\u30f3\u30c9(&D)...",
    /* 12 */    "\u5f0f\u30d3\u30eb\u30c0\u30fc\u306e\u8d77\u52d5",
    /* 13 */    "\u5909\u6570",
    /* 14 */    "\u5171\u901a",
    /* 15 */    "\u3059\u3079\u3066",
    /* 16 */    "\u5f0f\u30bf\u30a4\u30d7(&E):",
    /* 17 */    "\u52d5\u7684(${})(&Y)",
    /* 18 */    "\u9045\u5ef6\u6e08(#{})(&F)",
    /* 19 */    "\u5f0f\u30d3\u30eb\u30c0\u30fc",
    /* 20 */    "\u5f0f\u30d3\u30eb\u30c0\u30fc...",
    /* 21 */    "E",
    /* 22 */    "\u30c7\u30fc\u30bf\u306b\u30d0\u30a4\u30f3\u30c9",
    /* 23 */    "\u30c7\u30fc\u30bf\u3078\u306e\u30d0\u30a4\u30f3\u30c7\u30a3\u30f3\u30b0\u4e2d\u306b\u30a8\u30e9\u30fc",
    /* 24 */    "\u5c5e\u6027{0}\u3092\u5024{1}\u306b\u30c7\u30fc\u30bf\u30d0\u30a4\u30f3\u30c9\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002",
    /* 25 */    "\u65b0\u3057\u3044\u5024\u306e\u691c\u8a3c\u4e2d\u306b\u30a8\u30e9\u30fc",
    /* 26 */    "\u30d5\u30a3\u30eb\u30bf\u30ea\u30f3\u30b0\u306e\u305f\u3081\u306b\u30c7\u30fc\u30bf\u304C\u8868\u793a\u3055\u308c\u307e\u305b\u3093\u3002\n\u53ef\u80fd\u306a\u9078\u629e\u80a2\u3092\u3059\u3079\u3066\u8868\u793a\u3059\u308b\u306b\u306f\u3001\u53ef\u5909\u30d5\u30a3\u30eb\u30bf\u30ea\u30f3\u30b0\u3092\u300c\u3059\u3079\u3066\u300d\u306b\u5909\u66f4\u3057\u307e\u3059\u3002",
    /* 27 */    "{0}\u306f\u4e0d\u660e\u306a\u5909\u6570\u3067\u3059\u3002",
    /* 28 */    "{0}\u306f\u4e0d\u660e\u306a\u30d7\u30ed\u30d1\u30c6\u30a3\u3067\u3059\u3002",
    /* 29 */    "\u5f0f\u306e\u5b8c\u4e86",
    /* 30 */    "\u65e2\u5b58\u306e\u30e1\u30f3\u30d0\u30fc\u3001getter\u307e\u305f\u306fsetter\u306b\u3088\u308a\u30d7\u30ed\u30d1\u30c6\u30a3\u3092\u751f\u6210\u3067\u304d\u307e\u305b\u3093\u3002",
    /* 31 */    "\u30e1\u30bd\u30c3\u30c9\u5f0f\u30d3\u30eb\u30c0\u30fc",
    /* 32 */    "\u30e1\u30bd\u30c3\u30c9\u5f0f\u30d3\u30eb\u30c0\u30fc...",
    /* 33 */    "\u30e1\u30bd\u30c3\u30c9\u304b\u3089\u5024\u3092\u9078\u629e\u3059\u308b\u304b\u3001\u3053\u3053\u306b\u30e1\u30bd\u30c3\u30c9\u3092\u76f4\u63a5\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044:"
  };
}
