package qrom.component.wup.transport;

import TRom.EIPType;

import qrom.component.wup.base.RunEnvType;

/**
 * Gives the address ("host:port") of the server of an IP type in an environment, or null.
 */
public interface ITransportRouter {
    /**
     * The result is host and port only, so callers add the scheme.
     */
    String getAddress(RunEnvType runEnv, EIPType ipType);
}
