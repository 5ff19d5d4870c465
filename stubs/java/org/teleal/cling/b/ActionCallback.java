package org.teleal.cling.b;

import org.teleal.cling.c.a.d_2;
import org.teleal.cling.c.c.i;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for cling's ActionCallback (UPnP library, not served): sends the invocation as a SOAP
 * request to the service's control URL and hands the output values to success, or the response
 * to failure.
 */
public abstract class ActionCallback implements Runnable {
    protected final d_2 invocation;

    protected ActionCallback(d_2 invocation) {
        this.invocation = invocation;
    }

    /** The action succeeded; its output values are in the invocation. */
    public abstract void a(d_2 invocation);

    /** The action failed. */
    public abstract void a(d_2 invocation, i response, String defaultMsg);

    /**
     * Unlike cling, where the control point runs the invocation through its own protocol stack,
     * this stub posts the SOAP request itself, and any status other than 200 goes straight to
     * failure without reading the UPnP error code from a SOAP fault, which cling would report.
     */
    @Override
    public void run() {
        String serviceType = invocation.getService().getServiceType();
        String action = invocation.getActionName();
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + " xmlns:u=\"" + serviceType + "\">");
        for (Map.Entry<String, String> entry : invocation.getInput().entrySet()) {
            body.append('<').append(entry.getKey()).append('>').append(escape(entry.getValue()))
                    .append("</").append(entry.getKey()).append('>');
        }
        body.append("</u:").append(action).append("></s:Body></s:Envelope>");
        try {
            HttpURLConnection connection = (HttpURLConnection) invocation.getService().getControlURL().openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            connection.setRequestProperty("SOAPACTION", "\"" + serviceType + "#" + action + "\"");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                a(invocation, new i(status, connection.getResponseMessage()), "Error: " + status + " " + connection.getResponseMessage());
                return;
            }
            Document document = parse(connection.getInputStream());
            NodeList responses = document.getElementsByTagNameNS("*", action + "Response");
            if (responses.getLength() > 0) {
                NodeList arguments = responses.item(0).getChildNodes();
                for (int index = 0; index < arguments.getLength(); index++) {
                    Node argument = arguments.item(index);
                    if (argument.getNodeType() == Node.ELEMENT_NODE) {
                        invocation.setOutput(argument.getLocalName() != null ? argument.getLocalName() : argument.getNodeName(),
                                argument.getTextContent());
                    }
                }
            }
            a(invocation);
        } catch (Exception e) {
            a(invocation, null, e.toString());
        }
    }

    static Document parse(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes.toByteArray()));
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
