/*
 * Holds a tally of PDF content found in a document as a flat set of int counters, each with one
 * getter and one setter, plus one boolean and one string. Each setter stores its argument as
 * given, with no range check, so a negative or any other int value is kept. Unset counters read 0,
 * the boolean reads false and the string reads null. No method reads one field to set another, so
 * the fields may be filled in any order. toString walks the declared fields by reflection and
 * prints each as a name-value line, so the field names themselves form the output labels.
 */
package com.adobe.fd.signatures.client.types;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDFLegalWarnings
  implements Serializable
{
  /**
   * Static, so it is not part of the serialized state. It is used only when toString fails to read
   * a field.
   */
  private static Logger logger = LoggerFactory.getLogger(PDFLegalWarnings.class);
  
  /**
   * Fixes the version of the serialized form. toString skips this field by its exact name, so
   * renaming it would make it appear in the output.
   */
  private static final long serialVersionUID = -1493131147316589502L;
  /**
   * This and the other int fields below start at 0. Each field name is also the label toString
   * prints for it, so renaming a field changes that output.
   */
  private int javaScriptActions;
  private int launchActions;
  private int uriActions;
  private int movieActions;
  private int soundActions;
  private int hideAnnotationActions;
  private int alternateImagesCount;
  private int externalStreamsCount;
  private int trueTypeFontsCount;
  private int externalRefXObjectsCount;
  private int externalOPIDictsCount;
  private int nonEmbeddedFontsCount;
  private int devDepGSOPCount;
  private int devDepGSHTCount;
  private int devDepGSTRCount;
  private int devDepGSUCRCount;
  private int devDepGSBGCount;
  private int devDepGSFLCount;
  private int annotationsCount;
  /**
   * The only boolean field. Two accessor pairs, isOptionalContent/setOptionalContent and
   * isOptionalContentPresent/setOptionalContentPresent, read and write this same field, so a write
   * through either pair is seen by both.
   */
  private boolean optionalContent;
  /**
   * Starts with a capital letter, so toString labels it RenditionActionCount, while its accessors
   * are getRenditionActionCount and setRenditionActionCount.
   */
  private int RenditionActionCount;
  /**
   * The only String field. It stays null until set, and toString then prints null for it.
   */
  private String legalAttestationString;
  /**
   * Its accessors are named getCatalogHasAACount and setCatalogHasAACount, but toString prints the
   * field name catalogHasAA, so the two labels differ.
   */
  private int catalogHasAA;
  private int catalogHasOpenAction;
  private int devDepGS_SMaskCount;
  private int docHasCryptFilter;
  /**
   * Like the other docHas fields, this is an int, so its setter takes any int value, not only 0
   * and 1.
   */
  private int docHasNonSigField;
  private int docHasPresentation;
  private int docHasPSXObj;
  private int docHasRequirementHandler;
  private int docHasXFA;
  private int dynamicSigAPCount;
  private int futurePDFVersionCount;
  private int goTo3DViewActionCount;
  private int goToEAction;
  private int goToEHasF;
  private int goToRActions;
  private int hideActions;
  private int importDataActions;
  private int invalidEOF;
  private int invalidFileHeader;
  private int malformedContentStm;
  private int namedAction;
  private int pageHasAA;
  private int refXobjects;
  private int setOCGStateActions;
  private int setStateActions;
  private int sigFieldHasAA;
  private int sigFieldHasAction;
  private int unknownNamedAction;
  private int unknownPDFContent;
  private int xObjHasInterpolate;
  
  /**
   * Every accessor below reads or writes exactly one field, with no validation and no side
   * effects. Most accessor names match their field, so getter names and toString labels line up
   * except where noted.
   */
  public int getAlternateImagesCount()
  {
    return this.alternateImagesCount;
  }
  
  public void setAlternateImagesCount(int alternateImagesCount)
  {
    this.alternateImagesCount = alternateImagesCount;
  }
  
  public int getAnnotationsCount()
  {
    return this.annotationsCount;
  }
  
  public void setAnnotationsCount(int annotationsCount)
  {
    this.annotationsCount = annotationsCount;
  }
  
  public int getDevDepGSUCRCount()
  {
    return this.devDepGSUCRCount;
  }
  
  public void setDevDepGSUCRCount(int devDepGSUCRCount)
  {
    this.devDepGSUCRCount = devDepGSUCRCount;
  }
  
  public int getDevDepGSBGCount()
  {
    return this.devDepGSBGCount;
  }
  
  public void setDevDepGSBGCount(int devDepGSBGCount)
  {
    this.devDepGSBGCount = devDepGSBGCount;
  }
  
  public int getDevDepGSFLCount()
  {
    return this.devDepGSFLCount;
  }
  
  public void setDevDepGSFLCount(int devDepGSFLCount)
  {
    this.devDepGSFLCount = devDepGSFLCount;
  }
  
  public int getDevDepGSHTCount()
  {
    return this.devDepGSHTCount;
  }
  
  public void setDevDepGSHTCount(int devDepGSHTCount)
  {
    this.devDepGSHTCount = devDepGSHTCount;
  }
  
  public int getDevDepGSOPCount()
  {
    return this.devDepGSOPCount;
  }
  
  public void setDevDepGSOPCount(int devDepGSOPCount)
  {
    this.devDepGSOPCount = devDepGSOPCount;
  }
  
  public int getDevDepGSTRCount()
  {
    return this.devDepGSTRCount;
  }
  
  public void setDevDepGSTRCount(int devDepGSTRCount)
  {
    this.devDepGSTRCount = devDepGSTRCount;
  }
  
  public int getExternalOPIDictsCount()
  {
    return this.externalOPIDictsCount;
  }
  
  public void setExternalOPIDictsCount(int externalOPIDictsCount)
  {
    this.externalOPIDictsCount = externalOPIDictsCount;
  }
  
  public int getExternalRefXObjectsCount()
  {
    return this.externalRefXObjectsCount;
  }
  
  public void setExternalRefXObjectsCount(int externalRefXObjectsCount)
  {
    this.externalRefXObjectsCount = externalRefXObjectsCount;
  }
  
  public int getExternalStreamsCount()
  {
    return this.externalStreamsCount;
  }
  
  public void setExternalStreamsCount(int externalStreamsCount)
  {
    this.externalStreamsCount = externalStreamsCount;
  }
  
  public int getHideAnnotationActions()
  {
    return this.hideAnnotationActions;
  }
  
  public void setHideAnnotationActions(int hideAnnotationActions)
  {
    this.hideAnnotationActions = hideAnnotationActions;
  }
  
  public int getJavaScriptActions()
  {
    return this.javaScriptActions;
  }
  
  public void setJavaScriptActions(int javaScriptActions)
  {
    this.javaScriptActions = javaScriptActions;
  }
  
  public int getLaunchActions()
  {
    return this.launchActions;
  }
  
  public void setLaunchActions(int launchActions)
  {
    this.launchActions = launchActions;
  }
  
  public String getLegalAttestationString()
  {
    return this.legalAttestationString;
  }
  
  public void setLegalAttestationString(String legalAttestationString)
  {
    this.legalAttestationString = legalAttestationString;
  }
  
  public int getMovieActions()
  {
    return this.movieActions;
  }
  
  public void setMovieActions(int movieActions)
  {
    this.movieActions = movieActions;
  }
  
  public int getNonEmbeddedFontsCount()
  {
    return this.nonEmbeddedFontsCount;
  }
  
  public void setNonEmbeddedFontsCount(int nonEmbeddedFontsCount)
  {
    this.nonEmbeddedFontsCount = nonEmbeddedFontsCount;
  }
  
  /**
   * Reads the same field as isOptionalContent, so both getters always return the same value.
   */
  public boolean isOptionalContentPresent()
  {
    return this.optionalContent;
  }
  
  /**
   * Writes the same field as setOptionalContent, so whichever of the two is called last decides
   * the value.
   */
  public void setOptionalContentPresent(boolean optionalContent)
  {
    this.optionalContent = optionalContent;
  }
  
  public boolean isOptionalContent()
  {
    return this.optionalContent;
  }
  
  public void setOptionalContent(boolean optionalContent)
  {
    this.optionalContent = optionalContent;
  }
  
  public int getRenditionActionCount()
  {
    return this.RenditionActionCount;
  }
  
  /**
   * The parameter name is lower-case, but the field it writes is RenditionActionCount.
   */
  public void setRenditionActionCount(int renditionActionCount)
  {
    this.RenditionActionCount = renditionActionCount;
  }
  
  public int getSoundActions()
  {
    return this.soundActions;
  }
  
  public void setSoundActions(int soundActions)
  {
    this.soundActions = soundActions;
  }
  
  public int getTrueTypeFontsCount()
  {
    return this.trueTypeFontsCount;
  }
  
  public void setTrueTypeFontsCount(int trueTypeFontsCount)
  {
    this.trueTypeFontsCount = trueTypeFontsCount;
  }
  
  public int getUriActions()
  {
    return this.uriActions;
  }
  
  public void setUriActions(int uriActions)
  {
    this.uriActions = uriActions;
  }
  
  /**
   * Returns catalogHasAA; the extra Count suffix exists only in the accessor names.
   */
  public int getCatalogHasAACount()
  {
    return this.catalogHasAA;
  }
  
  public void setCatalogHasAACount(int catalogHasAA)
  {
    this.catalogHasAA = catalogHasAA;
  }
  
  public int getCatalogHasOpenAction()
  {
    return this.catalogHasOpenAction;
  }
  
  public void setCatalogHasOpenAction(int catalogHasOpenAction)
  {
    this.catalogHasOpenAction = catalogHasOpenAction;
  }
  
  public int getDevDepGS_SMaskCount()
  {
    return this.devDepGS_SMaskCount;
  }
  
  public void setDevDepGS_SMaskCount(int devDepGS_SMaskCount)
  {
    this.devDepGS_SMaskCount = devDepGS_SMaskCount;
  }
  
  public int getDocHasCryptFilter()
  {
    return this.docHasCryptFilter;
  }
  
  public void setDocHasCryptFilter(int docHasCryptFilter)
  {
    this.docHasCryptFilter = docHasCryptFilter;
  }
  
  public int getDocHasNonSigField()
  {
    return this.docHasNonSigField;
  }
  
  public void setDocHasNonSigField(int docHasNonSigField)
  {
    this.docHasNonSigField = docHasNonSigField;
  }
  
  public int getDocHasPresentation()
  {
    return this.docHasPresentation;
  }
  
  public void setDocHasPresentation(int docHasPresentation)
  {
    this.docHasPresentation = docHasPresentation;
  }
  
  public int getDocHasPSXObj()
  {
    return this.docHasPSXObj;
  }
  
  public void setDocHasPSXObj(int docHasPSXObj)
  {
    this.docHasPSXObj = docHasPSXObj;
  }
  
  public int getDocHasRequirementHandler()
  {
    return this.docHasRequirementHandler;
  }
  
  public void setDocHasRequirementHandler(int docHasRequirementHandler)
  {
    this.docHasRequirementHandler = docHasRequirementHandler;
  }
  
  public int getDocHasXFA()
  {
    return this.docHasXFA;
  }
  
  public void setDocHasXFA(int docHasXFA)
  {
    this.docHasXFA = docHasXFA;
  }
  
  public int getDynamicSigAPCount()
  {
    return this.dynamicSigAPCount;
  }
  
  public void setDynamicSigAPCount(int dynamicSigAPCount)
  {
    this.dynamicSigAPCount = dynamicSigAPCount;
  }
  
  public int getFuturePDFVersionCount()
  {
    return this.futurePDFVersionCount;
  }
  
  public void setFuturePDFVersionCount(int futurePDFVersionCount)
  {
    this.futurePDFVersionCount = futurePDFVersionCount;
  }
  
  public int getGoTo3DViewActionCount()
  {
    return this.goTo3DViewActionCount;
  }
  
  public void setGoTo3DViewActionCount(int goTo3DViewActionCount)
  {
    this.goTo3DViewActionCount = goTo3DViewActionCount;
  }
  
  public int getGoToEAction()
  {
    return this.goToEAction;
  }
  
  public void setGoToEAction(int goToEAction)
  {
    this.goToEAction = goToEAction;
  }
  
  public int getGoToEHasF()
  {
    return this.goToEHasF;
  }
  
  public void setGoToEHasF(int goToEHasF)
  {
    this.goToEHasF = goToEHasF;
  }
  
  public int getGoToRActions()
  {
    return this.goToRActions;
  }
  
  public void setGoToRActions(int goToRActions)
  {
    this.goToRActions = goToRActions;
  }
  
  public int getHideActions()
  {
    return this.hideActions;
  }
  
  public void setHideActions(int hideActions)
  {
    this.hideActions = hideActions;
  }
  
  public int getImportDataActions()
  {
    return this.importDataActions;
  }
  
  public void setImportDataActions(int importDataActions)
  {
    this.importDataActions = importDataActions;
  }
  
  public int getInvalidEOF()
  {
    return this.invalidEOF;
  }
  
  public void setInvalidEOF(int invalidEOF)
  {
    this.invalidEOF = invalidEOF;
  }
  
  public int getInvalidFileHeader()
  {
    return this.invalidFileHeader;
  }
  
  public void setInvalidFileHeader(int invalidFileHeader)
  {
    this.invalidFileHeader = invalidFileHeader;
  }
  
  public int getMalformedContentStm()
  {
    return this.malformedContentStm;
  }
  
  public void setMalformedContentStm(int malformedContentStm)
  {
    this.malformedContentStm = malformedContentStm;
  }
  
  public int getNamedAction()
  {
    return this.namedAction;
  }
  
  public void setNamedAction(int namedAction)
  {
    this.namedAction = namedAction;
  }
  
  public int getPageHasAA()
  {
    return this.pageHasAA;
  }
  
  public void setPageHasAA(int pageHasAA)
  {
    this.pageHasAA = pageHasAA;
  }
  
  public int getRefXobjects()
  {
    return this.refXobjects;
  }
  
  public void setRefXobjects(int refXobjects)
  {
    this.refXobjects = refXobjects;
  }
  
  public int getSetOCGStateActions()
  {
    return this.setOCGStateActions;
  }
  
  public void setSetOCGStateActions(int setOCGStateActions)
  {
    this.setOCGStateActions = setOCGStateActions;
  }
  
  public int getSetStateActions()
  {
    return this.setStateActions;
  }
  
  public void setSetStateActions(int setStateActions)
  {
    this.setStateActions = setStateActions;
  }
  
  public int getSigFieldHasAA()
  {
    return this.sigFieldHasAA;
  }
  
  public void setSigFieldHasAA(int sigFieldHasAA)
  {
    this.sigFieldHasAA = sigFieldHasAA;
  }
  
  public int getSigFieldHasAction()
  {
    return this.sigFieldHasAction;
  }
  
  public void setSigFieldHasAction(int sigFieldHasAction)
  {
    this.sigFieldHasAction = sigFieldHasAction;
  }
  
  public int getUnknownNamedAction()
  {
    return this.unknownNamedAction;
  }
  
  public void setUnknownNamedAction(int unknownNamedAction)
  {
    this.unknownNamedAction = unknownNamedAction;
  }
  
  public int getUnknownPDFContent()
  {
    return this.unknownPDFContent;
  }
  
  public void setUnknownPDFContent(int unknownPDFContent)
  {
    this.unknownPDFContent = unknownPDFContent;
  }
  
  public int getXObjHasInterpolate()
  {
    return this.xObjHasInterpolate;
  }
  
  public void setXObjHasInterpolate(int xObjHasInterpolate)
  {
    this.xObjHasInterpolate = xObjHasInterpolate;
  }
  
  /**
   * Builds one line per declared field, formatted as name = value followed by a newline, for
   * example "launchActions = 2". Field.get boxes ints and booleans, and a null reference prints as
   * null. getDeclaredFields returns fields in no particular order, so the lines need not follow
   * the declaration order.
   */
  public String toString()
  {
    StringBuffer strBuff = new StringBuffer();
    
    // getDeclaredFields includes the private and static fields of this class but not inherited
    // ones. Because this class itself calls Field.get, its private fields can be read without
    // setAccessible.
    Field[] fields = getClass().getDeclaredFields();
    
    for (int i = 0; i < fields.length; i++)
    {
      Field field = fields[i];
      try
      {
        // Only serialVersionUID is filtered out. Other static fields, such as logger, pass this
        // check and are printed too, and any field added later is printed automatically.
        if (!field.getName().equals("serialVersionUID"))
        {
          strBuff.append(field.getName());
          strBuff.append(" = ");
          // For a static field the instance argument is ignored and the class-wide value is read.
          strBuff.append(field.get(this));
          strBuff.append("\n");
        }
      }
      catch (IllegalAccessException e)
      {
        // The failing field is logged and skipped, and the loop goes on, so an
        // IllegalAccessException on one field does not stop the remaining lines.
        logger.warn("IllegalAccessException", e);
      }
    }
    return strBuff.toString();
  }
}
