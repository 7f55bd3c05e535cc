/*
 * Carries an InputContentInfoImpl into the dispatcher's commitContent handling.
 */
package support

import inputcontent.InputContentInfoImpl

class InputContentInfoWrapper(val impl: InputContentInfoImpl)
