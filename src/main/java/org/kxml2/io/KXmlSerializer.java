/*
 * Declares a public class with no fields or methods beyond the default constructor.
 */
package org.kxml2.io;

public class KXmlSerializer {


}
