/*
 * Builds three JAXB object pools and hands them out from one process-wide instance, which is
 * created on the first getInstance call. Marshallers and unmarshallers for business documents come
 * from one shared JAXBContext, and marshallers for visibility events come from a second. All three
 * pools are built with the same configured size. Callers fetch a pool through the synchronized
 * getters and borrow objects from it, so JAXB objects are reused instead of being made for each
 * call.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.util.concurrent.BlockingQueueObjectPool;
import com.ibm.b2b.util.concurrent.ObjectPool;
import com.ibm.b2b.util.concurrent.ObjectPoolException;

import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class JaxbPool {
  public static final String BUSINESS_DOC_PKG =
      "com.ibm.b2b.apiint.messagedefinitions.messages.xml.dispatcher";
  public static final String VIS_EVENT_PKG =
      "com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchangevisibility";

  private ObjectPool<Marshaller> bdMarshallerPool;

  private ObjectPool<Unmarshaller> bdUnmarshallerPool;

  private ObjectPool<Marshaller> visMarshallerPool;

  /**
   * Set only inside the synchronized getInstance. If the constructor throws a JAXBException, the
   * field stays null and the next call tries again.
   */
  private static volatile JaxbPool instance;

  public static synchronized JaxbPool getInstance() throws JAXBException {
    if (instance == null) {
      instance = new JaxbPool();
    }
    return instance;
  }

  public synchronized ObjectPool<Marshaller> getBdMarshallerPool() {
    return bdMarshallerPool;
  }

  public synchronized ObjectPool<Unmarshaller> getBdUnmarshallerPool() {
    return bdUnmarshallerPool;
  }

  public synchronized ObjectPool<Marshaller> getVisMarshallerPool() {
    return visMarshallerPool;
  }

  private JaxbPool() throws JAXBException {

    // All three pools below are built with this one size.
    int poolSize = Utils.getJaxbPoolSize();

    // Built once and captured by both business-document factories, so their marshallers and
    // unmarshallers share one context for the package.
    final JAXBContext bdCtx = JAXBContext.newInstance(BUSINESS_DOC_PKG);
    bdMarshallerPool = BlockingQueueObjectPool.newGrowablePool(poolSize,
        new ObjectPool.ObjectFactory<Marshaller>() {
          @Override
          public Marshaller create() throws ObjectPoolException {
            try {
              Marshaller marshaller = bdCtx.createMarshaller();
              for (Map.Entry<String, Object> property : Utils.getJaxbProperties().entrySet()) {
                marshaller.setProperty(property.getKey(), property.getValue());
              }
              return marshaller;
            } catch (JAXBException e) {
              throw new ObjectPoolException(e);
            }
          }
        }).build();

    bdUnmarshallerPool = BlockingQueueObjectPool.newGrowablePool(poolSize,
        new ObjectPool.ObjectFactory<Unmarshaller>() {
          @Override
          public Unmarshaller create() throws ObjectPoolException {
            try {
              // Unlike the marshallers, unmarshallers receive no extra properties.
              return bdCtx.createUnmarshaller();
            } catch (JAXBException e) {
              throw new ObjectPoolException(e);
            }
          }

        }).build();

    // Created only after both business-document pools exist, so a failure here aborts construction
    // and getInstance stores no instance.
    final JAXBContext visCtx = JAXBContext.newInstance(VIS_EVENT_PKG);
    visMarshallerPool = BlockingQueueObjectPool.newGrowablePool(poolSize,
        new ObjectPool.ObjectFactory<Marshaller>() {
          @Override
          public Marshaller create() throws ObjectPoolException {
            try {
              Marshaller marshaller = visCtx.createMarshaller();
              for (Map.Entry<String, Object> property : Utils.getJaxbProperties().entrySet()) {
                marshaller.setProperty(property.getKey(), property.getValue());
              }
              return marshaller;
            } catch (JAXBException e) {
              throw new ObjectPoolException(e);
            }
          }
        }).build();

  }
}
