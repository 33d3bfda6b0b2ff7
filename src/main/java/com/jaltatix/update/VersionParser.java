/*
 * Parses the update description XML returned by the server into a ServerVersion. Only the root's
 * direct element children are read, each matched by tag name and given the value of its first
 * child node. Unknown tags are ignored, and a repeated tag overwrites the earlier value.
 * Exceptions from XML parsing or number conversion go to the caller, and checkUpdate catches them.
 */
package com.jaltatix.update;

import com.jaltatix.entity.ServerVersion;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VersionParser {
    public static ServerVersion parser(InputStream inStream) throws Exception {
        ServerVersion serverVersion = new ServerVersion();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // DOCTYPE declarations are rejected where the parser supports this feature. Where it
            // doesn't, the exception is swallowed and parsing goes on with entity expansion turned
            // off below.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // parser does not support this feature
        }
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Throws on malformed XML, so no partly filled ServerVersion is returned.
        Document document = builder.parse(inStream);

        Element root = document.getDocumentElement();
        NodeList childNodes = root.getChildNodes();
        // The child list also holds text and comment nodes, such as the whitespace between tags,
        // which is why only element nodes are handled.
        for (int j = 0; j < childNodes.getLength(); j++) {
            Node childNode = childNodes.item(j);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) childNode;
                if ("version".equals(childElement.getNodeName())) {
                    // An empty element such as <version/> has no first child, so the field keeps
                    // its default.
                    Node version = childElement.getFirstChild();
                    if (version != null) {
                        // Integer.valueOf throws NumberFormatException for non-numeric text; for
                        // example, " 42" with spaces fails and aborts the whole parse.
                        serverVersion.setVersion(Integer.valueOf((version.getNodeValue())));
                    }
                } else if ("name".equals(childElement.getNodeName())) {
                    Node name = childElement.getFirstChild();
                    if (name != null) {
                        serverVersion.setName(name.getNodeValue());
                    }
                } else if ("url".equals(childElement.getNodeName())) {
                    Node url = childElement.getFirstChild();
                    if (url != null) {
                        serverVersion.setUrl(url.getNodeValue());
                    }
                } else if ("title".equals(childElement.getNodeName())) {
                    Node title = childElement.getFirstChild();
                    if (title != null) {
                        serverVersion.setTitle(title.getNodeValue());
                    }
                } else if ("info".equals(childElement.getNodeName())) {
                    Node info = childElement.getFirstChild();
                    if (info != null) {
                        serverVersion.setInfo(info.getNodeValue());
                    }
                } else if ("force".equals(childElement.getNodeName())) {
                    Node force = childElement.getFirstChild();
                    if (force != null) {
                        // Boolean.valueOf yields true only for "true" in any letter case; "1" or
                        // "yes" give false.
                        serverVersion.setForce(Boolean.valueOf(force.getNodeValue()));
                    }
                } else if ("imei".equals(childElement.getNodeName())) {
                    Node imei = childElement.getFirstChild();
                    if (imei != null) {
                        serverVersion.setImei(imei.getNodeValue());
                    }
                } else if ("model".equals(childElement.getNodeName())) {
                    Node model = childElement.getFirstChild();
                    if (model != null) {
                        serverVersion.setModel(model.getNodeValue());
                    }
                } else if ("display".equals(childElement.getNodeName())) {
                    Node display = childElement.getFirstChild();
                    if (display != null) {
                        serverVersion.setDisplay(display.getNodeValue());
                    }
                } else if ("hidden".equals(childElement.getNodeName())) {
                    Node hidden = childElement.getFirstChild();
                    if (hidden != null) {
                        serverVersion.setHidden(Boolean.valueOf(hidden.getNodeValue()));
                    }
                } else if ("localVersion".equals(childElement.getNodeName())) {
                    Node localVersion = childElement.getFirstChild();
                    if (localVersion != null) {
                        // Parsed the same way as version; UpdateManager treats a value above 0 as
                        // the installed version code that is required.
                        serverVersion.setLocalVersion(Integer.valueOf(localVersion.getNodeValue()));
                    }
                } else if ("prompt".equals(childElement.getNodeName())) {
                    Node prompt = childElement.getFirstChild();
                    if (prompt != null) {
                        serverVersion.setPrompt(Boolean.valueOf(prompt.getNodeValue()));
                    }
                }
            }
        }
        return serverVersion;
    }
}
