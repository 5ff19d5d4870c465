package qrom.component.wup;

/**
 * Extra data of a WUP request, handed back with its answer (the callers read none).
 */
public class QRomWupReqExtraData {
}
