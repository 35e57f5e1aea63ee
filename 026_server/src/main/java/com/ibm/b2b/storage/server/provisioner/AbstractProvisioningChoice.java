package com.ibm.b2b.storage.server.provisioner;

import com.ibm.b2b.provisioning.persistence.PersistenceException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

/**
 * Superclass to assist in supporting a class system for interactive and noninteractive provisioning of various subsystem choices
 * such as SupportedAuth, ApiServerHttp, and others. This base class provides the mechanism for presenting a list of choices, and
 * stating which option is known to be the default. Users may override the Default choice. Users may also select no choice at all, 
 * but this is only valid if the hasDefaultOrdinal() method returns false, else the default ordinal is assumed.
 * <p>
 * This class supports retrieving a value of T based on an optional integer ordinal. One even supports the ability 
 * to present the choices for integer selection before actually requesting an integer to choose.
 * <p>
 * Some choices require additional, deeper, specialized decisions or actions. A good example is for SupportedAuth. For this decision
 * what is really needed is an array of integer choices, making it easy for users to hyphenate multiple choices to form a complete
 * selection, yet still provide a structured array to make it easy to retereive individual integer choices. Complete flexibility as 
 * far as the interpretatoin of a List resultant is left to the subclass reviewing the returned results. 
 * <p>
 * CLI interaction and eventually data object manipulation is performed by calling {@link #createAllChoicesResult()}, and {@link #isAllChoicesResult(List)}.
 * This ensures no meaningful conflict between a given integer choice and a possible request to select all choices of a complex nature.
 * <p>
 * One caveat exists. The order of T in the choice list should be as intended for the CLI. This is particularly important when a user
 * wishes to select multiple options for one CLI choice entry. This arrangement, made explicit by the order in the list, makes it
 * possible to assign integers to options making CLI entries less verbose and accommodates one line selections in the CLI input.
 */
public abstract class AbstractProvisioningChoice<T> {
 
  /** Ordinal used to imply that no choice was selected */
  protected final static int NO_CHOICE_ORDINAL = -1;
  
  /** Ordinal used to imply that all choices were selected; can be overridden by overriding isAllChoicesResult() */
  protected final static int ALL_CHOICE_ORDINAL = -99;

  /**
   * Get the value for the default choice, expressed as an ordinal, in reference to the choices list.
   * <p>
   * Generally speaking, the value should be hardcoded, by the subclass. In some cases it 
   * may be derived from common config repository.
   * 
   * @return current designated default value; -1 if no default is available. 
   */
  public abstract int getDefaultOrdinal();
  
  /**
   * <code>true</code> if a default value exists, else <code>false</code>.
   * <p>
   * When it is known that no default value exists the interactive CLI mode
   * will disallow the pressing of the enter key for the selection and will
   * force the user to enter a value. The default implementation is
   * <code>return getDefaultOrdinal() >= 0;</code>.
   * 
   * @return <code>true</code> if a default value exists.
   */
  public boolean hasDefaultOrdinal() {
    // Any negative ordinal, such as NO_CHOICE_ORDINAL, counts as no default.
    return getDefaultOrdinal() >= 0;
  }

  /**
   * Get the default value T.
   * <p>
   * Value can be null if no default exists or if the default does not currently exist in the list.
   * 
   * @return T value, or null if no default choice value exists, or if the default value does not currently exist in the choice list.
   * @see #getDefaultOrdinal()
   */
  public T getDefaultValue() {
    int ordinal = getDefaultOrdinal();
    // An out-of-range or negative default gives null instead of an exception.
    return isValidChoiceOrdinal(ordinal) ? get(ordinal) : null;
  }

  /**
   * Get the list value for the choice array.
   * 
   * @return the list of choices, may be null
   */
  public abstract List<T> getChoices();

  /**
   * Get the number of choices. This is a delegate method to getChoices(). By definition, if the choices list is null, then this
   * method should return zero.
   * 
   * @return The list size of the choices, else zero if the internal list is null.
   */
  public int getNumberOfChoices() {
    return getChoices() != null ? getChoices().size() : 0;
  }

  /**
   * <code>true</code> is the list of choices is not null and has at least one entry.
   */
  public boolean hasChoices() {
    // Checks for a list that is non-null and not empty.
    return getChoices() != null && getChoices().size()>0 ? true: false; 
  }
  
  /**
   * <code>true</code> if the integer supplied is a valid one for retrieving a T value.
   * 
   * @param ordinal value from the CLI input
   * @return <code>true</code> if the CLI value is valid for retieving associated T value.
   */
  public boolean isValidChoiceOrdinal(int ordinal) {
    if(getChoices()==null)
      return false;
    
    // Valid range is 0 to size-1. The sentinels -1 and -99 are therefore never valid here.
    return ordinal>=0 && ordinal<getChoices().size() ? true: false;
  }
  
  /**
   * Extract from the supplied variables map those that are involved in the processing of the choices.
   * 
   * @param config Variable list keys and values. The keys are types of {@link ProvisioningItem} and the values are Strings.
   * @return an ordinal value to be interpreted by subclass
   */
  public abstract int fromConfig(Map<ProvisioningItem, String> config);
  
  /**
   * Get the value for the supplied ordinal choice.
   * <p>
   * There might be a case where at subsystem does not have configuration data and therefore no choice list of objects. In this case
   * use a subclass specific convention to assign a meaning to the integer -1, such as a request to provision the subsystem with a default
   * supplied value.
   * 
   * @param ordinal index into the choice list
   * @return T the object value at the designated ordinal/index.
   * @throws ArrayIndexOutOfBoundsException if the choiceList is null, or if the ordinal is not within the list size bounds.
   */
  public T get(int ordinal) throws ArrayIndexOutOfBoundsException {
    // The null check comes first so a missing list gives its own message, not the bounds message.
    if(getChoices()==null)
      throw new ArrayIndexOutOfBoundsException(Messages.get().abstractProvisioningChoiceListIsNull());
    
    if(!isValidChoiceOrdinal(ordinal))
      throw new ArrayIndexOutOfBoundsException(Messages.get().abstractProvisioningChoiceOutOfBounds(ordinal, getChoices().size()));
  
    return getChoices().get(ordinal);
  }
  
  /**
   * Generate a list of the choices for display to the PrintWriter.
   * <p>
   * This method can be overridden by subclass to override the presentation of the integer and corresponding T-value pair.
   * <p>
   * The chosen entry is marked with a star. If the supplied user choice is a valid ordinal the star appears on it,
   * otherwise it appears on the default ordinal.
   * 
   * @param out default is System.out.
   * @param userChoice
   */
  public void presentChoices(PrintWriter out, int userChoice) {
    // A null list throws here, so this must only be called when hasChoices is true.
    List<T> choices = getChoices();
    int ord = getDefaultOrdinal();
    
    // A valid user choice moves the star away from the default. An invalid one leaves the star on
    // the default.
    if(isValidChoiceOrdinal(userChoice)) {
      ord = userChoice;
    }
    
    out.println();
    for(int ordinal=0; ordinal<choices.size(); ordinal++) {
      String marker = ordinal==ord ? "*" : " "; 
      // Each line is star or space, the index, then the value. For example, index 2 becomes "*2.
      // value".
      out.print(MessageFormat.format("{0}{1,number,##}. {2}\n", marker, ordinal, choices.get(ordinal))); 
    }
    out.println();
    out.flush();
  }
  
  /**
   * The method creates a List that means that all choices should be selected. A subclass 
   * can override this behavior if it wishes. The list contains an integer of -99.
   * 
   * @return the result list containing one integer
   */
  public List<Integer> createAllChoicesResult() {
    List<Integer> result = new ArrayList<Integer>();
    result.add(ALL_CHOICE_ORDINAL);
    return result;
  }
 
  /**
   * The method determines if the result contains only the integer -99,  meaning that the user
   * wishes to select all choices of a given type.
   * 
   * @param list of integers containing one or more integers
   * @return <code>true</code> if the list contains the integer -99
   */
  public boolean isAllChoicesResult(List<Integer> list) {
    // True only for a list holding exactly one element, -99. A list such as [-99, 1] is not
    // treated as "all". The -99 is unboxed for the comparison.
    return list!=null && list.size()==1 && list.get(0)==ALL_CHOICE_ORDINAL;
  }
  
  /**
   * Manage any download and state processing that assure that the choice list is up to date
   * top be called by an interface as needed; should not be automatically called within a constructor
   * so as to avoid processing until absolutely needed.  
   * 
   * @throws IOException 
   * @throws NumberFormatException 
   * @throws JAXBException 
   * @throws PersistenceException 
   * @throws StoreInvalidValueException 
   */
  public void refresh() throws StoreInvalidValueException, PersistenceException, JAXBException, NumberFormatException, IOException {
    // default is a NOOP
  }

}
