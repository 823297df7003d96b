/*
 * Subclasses FileProvider with no changes, giving the app its own provider class.
 */
package com.solterix.spring.beta.content;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
