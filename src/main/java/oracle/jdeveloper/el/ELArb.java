/*
 * Gives static, index-based access to this package's string table. One bundle is loaded when the
 * class is initialized, and every static getter and format overload hands its index to the
 * matching Impl method of that shared bundle. The int constants name positions in the contents
 * array, so callers write getString(ELArb.BIND_LBL) rather than a raw index.
 */
package oracle.jdeveloper.el;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * Static bundle for class ELArb for accessing strings by their index.
 * The localized resources are located in the locale-specific bundles.
 */
public final class ELArb
  extends ArrayResourceBundle
{
  /**
   * BundleLoader is given this class's name and class loader, and its result is cast to
   * ArrayResourceBundle. A bundle of any other type fails the cast during class initialization.
   * All static methods share this single instance.
   */
  private static final ArrayResourceBundle resources =
    (ArrayResourceBundle)BundleLoader.getBundle(ELArb.class.getName(),
                                                ELArb.class.getClassLoader());

  public static final ArrayResourceBundle getInstance()
  {
    return resources;
  }

  /**
   * Supplies the base table to ArrayResourceBundle; ELArb_en and ELArb_ja override this with
   * arrays kept in the same order.
   */
  protected Object[] getContents()
  {
    return contents;
  }


  /**
   * The id passes through unchanged, so getString(BIND_LBL) reads entry 11 of whichever locale's
   * array was loaded; in this base table that entry is "Bin&d...".
   */
  public static String getString(int id)
  {
    return resources.getStringImpl(id);
  }

  public static char getChar(int id)
  {
    return resources.getCharImpl(id);
  }

  public static Integer getInteger(int id)
  {
    return resources.getIntegerImpl(id);
  }

  /**
   * Each constant equals its string's position in contents and in every locale array, 0 through
   * 33. Adding or reordering an entry means changing these values, the index comments and all
   * three arrays together, or lookups return the wrong text.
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
  public static final int BIND_TO_DATA_ACTION_LABEL_MNEMONIC = 21;
  /**
   * Entry 21 is a separate one-letter string, E, kept apart from the label at entry 20.
   */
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
   * Thirty-four entries, indices 0 to 33. Entries 24, 27 and 28 contain {0} or {1} placeholders.
   * Entries 17 and 18 hold the literal ${} and #{} text.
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
    /*  33 */    "Select values from methods or directly type the method here:"
  };

  /**
   * Each format overload passes the id and its arguments straight to formatImpl. Entry 24 has two
   * placeholders, so it pairs with the two-argument form; entries 27 and 28 have one and pair with
   * this one.
   */
  public static String format(int id, Object parm1)
  {                   
    return resources.formatImpl(id, parm1);
  }

  public static String format(int id, Object[] parms)
  {                   
    return resources.formatImpl(id, parms);
  }

  public static String format(int id, Object parm1, Object parm2)
  {                   
    return resources.formatImpl(id, parm1, parm2);
  }
  
  public static String format(int id, Object parm1, Object parm2,
                                Object parm3)
  {                   
    return resources.formatImpl(id, parm1, parm2, parm3);
  }
  
   /**
    * Forwards to getMnemonicImpl; reading a mnemonic from labels such as "&Insert >" is left to
    * ArrayResourceBundle.
    */
   public static char getMnemonic(int id)
   {
    return resources.getMnemonicImpl(id);
  }
}
