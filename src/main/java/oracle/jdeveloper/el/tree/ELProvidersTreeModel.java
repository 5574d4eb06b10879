package oracle.jdeveloper.el.tree;

import javax.swing.tree.DefaultTreeModel;

import oracle.ide.Context;
import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.Method;
import oracle.jdeveloper.el.PropertyFilter;

/**
 * Tree model whose root is a RootTreeNode. The search string reaches the root lower-cased, as the
 * nodes below it compare it with lower-cased names.
 */
public class ELProvidersTreeModel extends DefaultTreeModel {

    public ELProvidersTreeModel(Context context, Object location, ELType type,
                                PropertyFilter propertyFilter, String searchString,
                                boolean segregatedVariableProvider) {
        super(new RootTreeNode(context, location, type, propertyFilter,
                               searchString.toLowerCase(), segregatedVariableProvider));
    }

    /**
     * Offers only the methods whose signature fits the given method.
     */
    public ELProvidersTreeModel(Context context, Object location, ELType type,
                                PropertyFilter propertyFilter, String searchString,
                                boolean segregatedVariableProvider, Method method) {
        super(new RootTreeNode(context, location, type, propertyFilter,
                               searchString.toLowerCase(), segregatedVariableProvider, method));
    }
}
