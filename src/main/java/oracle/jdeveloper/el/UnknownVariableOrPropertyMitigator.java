/*
 * Single callback deciding whether an unknown token path is ignored.
 */
package oracle.jdeveloper.el;

import java.util.List;

public interface UnknownVariableOrPropertyMitigator {
  
    boolean ignoreUnknownVariableOrProperty(List<String> property);
    
 }
