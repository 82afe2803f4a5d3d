/*
 * Plain holder for an office code, description and list of register strings, whose clone gets its
 * own register list.
 */
package appmain;

import java.util.ArrayList;

public final class Office implements Cloneable {
  public String code;
  
  public String description;
  
  public ArrayList registers;
  
  public Office() {
    this.code = null;
    this.description = null;
    this.registers = null;
  }
  
  /**
   * Clones all fields shallowly, then swaps in a new list with the same strings; a null or empty
   * list stays shared.
   */
  public final Office copy() throws CloneNotSupportedException {
    Office office = (Office)super.clone();
    if (this.registers != null && this.registers.size() > 0) {
      office.registers = new ArrayList();
      for (int b = 0; b < this.registers.size(); b++)
        office.registers.add((String)this.registers.get(b)); 
    } 
    return office;
  }
  
  @Override
  public final Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
