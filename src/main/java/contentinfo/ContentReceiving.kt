package contentinfo

import editing.ReceivingEditText

object ContentReceiving {
    /** Hands [payload] to [view]; returns what the view did not take, null when it took all. */
    fun receive(view: ReceivingEditText, payload: ContentPayload) = view.receiveContent(payload)
}
