/*
 * Declares ImageProcessor as an empty class with no members or state.
 */
package illuminate.community.app.utils

class ImageProcessor
